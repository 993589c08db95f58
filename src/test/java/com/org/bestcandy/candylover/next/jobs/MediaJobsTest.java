/*
 * Robolectric tests for the media flows against the stub server: downloads made in the background
 * after login, the video gallery (MarketActivity opened with type 2), the player's expert-call
 * button, and the file library's delete-and-download-again cycle. Each test starts with
 * downloaded() for its own phone number. Files written by the app are compared byte for byte with
 * the server's copies through served(). The reports the app sends are filtered by kind with
 * reported(). These checks prove both the files on disk and what the app told the server.
 */
package com.org.bestcandy.candylover.next.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.netcaches.MVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.utils.DownloadManager;
import com.org.bestcandy.candylover.next.modules.guidwelcome.FirstActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivity;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;
import com.org.bestcandy.candylover.next.modules.market.ui.MarketActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.FileActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.ZhuanJiaCacheDao;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.Zhuanjia;
import com.org.bestcandy.candylover.next.modules.video.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class MediaJobsTest extends AppTest {

    /** A returning user whose home screen has fetched the login lists in the background. */
    private void downloaded(String phone) throws Exception {
        home(phone);
        // The 3000 given to idle is the time the later byte-for-byte checks allow for the
        // background fetches to finish.
        idle(3000);
    }

    private static byte[] served(String name) throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in.
        return Files.readAllBytes(new File("stubs/server/files", name).toPath());
    }

    /**
     * Walks server.reports() in order and keeps the body value under key for every report whose
     * "kind" matches. For example, two "call" reports with callSuccess true give ["true", "true"].
     * String.valueOf turns a missing key into the text "null" rather than failing.
     */
    private ArrayList<String> reported(String kind, String key) {
        ArrayList<String> out = new ArrayList<String>();
        for (Map<String, Object> r : server.reports()) {
            if (kind.equals(r.get("kind"))) {
                // The body is cast to Map, so a report whose body is not a map throws
                // ClassCastException here.
                out.add(String.valueOf(((Map<?, ?>) r.get("body")).get(key)));
            }
        }
        return out;
    }

    @Test
    public void theHomeScreenDownloadsTheLoginListsToTheLibraryPaths() throws Exception {
        downloaded("13700001111");
        // Audio and video land in different library directories (music, meke, market), named by
        // title with a .zhitang3 suffix for audio and .zhitang4 for video.
        File audio = new File(AiTangCommon.getMusicFile(), "放松音乐.zhitang3");
        File video = new File(AiTangCommon.getMekeFile(), "控糖饮食.zhitang4");
        File market = new File(AiTangCommon.getMarketFile(), "血糖仪介绍.zhitang4");
        assertArrayEquals(served("relax.mp3"), Files.readAllBytes(audio.toPath()));
        assertArrayEquals(served("diet.mp4"), Files.readAllBytes(video.toPath()));
        assertArrayEquals(served("meter.mp4"), Files.readAllBytes(market.toPath()));
        // Correct bytes on disk are not enough: DownloadManager's own check must also count each
        // of the three files as downloaded.
        assertTrue(DownloadManager.isFileDownloaded(audio) && DownloadManager.isFileDownloaded(video) && DownloadManager.isFileDownloaded(market));
    }

    @Test
    public void theGalleryShowsDownloadedVideosAndOpensThePlayer() throws Exception {
        downloaded("13700002222");
        MarketActivity gallery = Robolectric.buildActivity(MarketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class).putExtra("type", 2)).setup().get();
        idle(500);
        GridView grid = gallery.findViewById(R.id.gv_market);
        assertEquals(1, grid.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a fresh row, so clicks on it reach
        // the listeners the adapter attaches.
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("控糖饮食", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        item.findViewById(R.id.iv_play).performClick();
        VideoPlayerActivity player = waitForActivity(VideoPlayerActivity.class, 3000);
        // The player receives the chosen entry as a serializable MusicVideoBean under "video"; v1
        // is the same id the other tests remove from MVVideoCacheDao.
        assertEquals("v1", ((MusicVideoBean) player.getIntent().getSerializableExtra("video")).id);

        // Only the file is removed; the row stays in the grid. The second tap must therefore show
        // the missing-video toast instead of opening the player.
        new File(AiTangCommon.getMekeFile(), "控糖饮食.zhitang4").delete();
        item.findViewById(R.id.iv_play).performClick();
        assertEquals("该视频不存在", lastToast());
    }

    @Test
    public void aVideoTheHomeScreenFetchesAgainStaysInTheGallery() throws Exception {
        downloaded("13700005555");
        File video = new File(AiTangCommon.getMekeFile(), "控糖饮食.zhitang4");
        // Both the file and its cache record are removed before a fresh MainActivity fetches
        // again. The gallery must then list the video once more, and the file must match the
        // served copy.
        video.delete();
        MVVideoCacheDao.delete("v1");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(3000);
        MarketActivity gallery = Robolectric.buildActivity(MarketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class).putExtra("type", 2)).setup().get();
        idle(500);
        assertEquals(1, ((GridView) gallery.findViewById(R.id.gv_market)).getAdapter().getCount());
        assertArrayEquals(served("diet.mp4"), Files.readAllBytes(video.toPath()));
    }

    @Test
    public void thePlayerReportsTheWatchAndCallsTheExpertOnlyInHours() throws Exception {
        downloaded("13700003333");
        MarketActivity gallery = Robolectric.buildActivity(MarketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class).putExtra("type", 2)).setup().get();
        idle(500);
        GridView grid = gallery.findViewById(R.id.gv_market);
        View item = grid.getAdapter().getView(0, null, grid);

        // Expert 1 is set to work every day from 00:00:00 to 23:59:59, so the first call tap falls
        // inside working hours whatever the clock says.
        Zhuanjia expert = ZhuanJiaCacheDao.find(1);
        expert.workWeeks = new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
        expert.dailyStartTime = "00:00:00";
        expert.dailyEndTime = "23:59:59";
        ZhuanJiaCacheDao.update(expert);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadowed TelephonyManager reports a ready SIM before the tap; the tap is then
        // expected to start an ACTION_CALL intent to the expert's number.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        item.findViewById(R.id.iv_play).performClick();
        VideoPlayerActivity player = waitForActivity(VideoPlayerActivity.class, 3000);
        player.findViewById(R.id.ll_dianhua).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000000", call.getData().toString());

        // getDayOfWeek().getValue() runs from 1 (Monday) to 7 (Sunday), and today % 7 + 1 is the
        // next day's number. On Sunday 7 it gives 1, on Wednesday 3 it gives 4, so the one working
        // day is never today.
        int today = java.time.LocalDate.now().getDayOfWeek().getValue();
        expert.workWeeks = new ArrayList<String>(Arrays.asList(String.valueOf(today % 7 + 1)));
        ZhuanJiaCacheDao.update(expert);
        item.findViewById(R.id.iv_play).performClick();
        player = waitForActivity(VideoPlayerActivity.class, 3000);
        player.findViewById(R.id.ll_dianhua).performClick();
        assertTrue(lastToast().startsWith("当前时间，专家不在工作"));
        // Back is pressed and then idle runs, after which the player must be finishing.
        player.onBackPressed();
        idle(1500);
        assertTrue(player.isFinishing());
        // List equality checks both count and order: exactly two call reports, each with
        // callSuccess "true".
        assertEquals(Arrays.asList("true", "true"), reported("call", "callSuccess"));
        assertTrue(reported("play", "mediaId").contains("v1"));
    }

    @Test
    public void theLibraryDeletesAFileAndDownloadsItAgainForTheGallery() throws Exception {
        downloaded("13700004444");
        FileActivity library = Robolectric.buildActivity(FileActivity.class).setup().get();
        idle(800);
        library.findViewById(R.id.rb_video).performClick();
        idle(800);
        LinearLayout rows = library.findViewById(R.id.ll_video);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The loop keeps the last row titled 控糖饮食; the rows are children of a LinearLayout,
            // not adapter views.
            if ("控糖饮食".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                row = rows.getChildAt(i);
            }
        }
        assertEquals("已下载", ((TextView) row.findViewById(R.id.tv_speech)).getText().toString());
        File video = new File(AiTangCommon.getMekeFile(), "控糖饮食.zhitang4");

        // The delete icon is tapped only after the load icon; the pad tests repeat this same
        // order.
        row.findViewById(R.id.iv_load_icon).performClick();
        row.findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(StartJobsTest.texts(confirm.getWindow().getDecorView()).contains("确定要删除吗?"));
        confirm.findViewById(R.id.btn_sure).performClick();
        assertFalse(video.exists());
        // Confirming the delete removes the v1 records from MVVideoCacheDao as well as the file.
        assertTrue(MVVideoCacheDao.findAll("v1").isEmpty());

        // downloadPausedMidway receives the row, the earlier dialog, the target file and the
        // served size in bytes.
        downloadPausedMidway(row, confirm, video, served("diet.mp4").length);
        assertArrayEquals(served("diet.mp4"), Files.readAllBytes(video.toPath()));
        assertEquals("已下载", ((TextView) row.findViewById(R.id.tv_speech)).getText().toString());
        // Downloading again from the library must also produce a "download" report naming v1.
        assertTrue(reported("download", "mediaId").contains("v1"));

        MarketActivity gallery = Robolectric.buildActivity(MarketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class).putExtra("type", 2)).setup().get();
        idle(500);
        GridView grid = gallery.findViewById(R.id.gv_market);
        assertEquals(1, grid.getAdapter().getCount());
        // Opening the gallery after the download must leave the file in place.
        assertTrue(video.exists());
    }
}
