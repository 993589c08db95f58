/*
 * Tests for the pad layout, run under the xlarge-land qualifier. userCentre() logs in a returning
 * user and waits for MainActivityLan. After idling for background downloads, it opens
 * UserActivityLan with isRun false. shown() reads whichever fragment currently fills fl_fragment.
 * The library tests find the relaxing-music row by title, then delete it and download it again,
 * checking PadDownloadManager, the row's status text and the file's bytes. The remaining tests
 * cover the golden page and height/weight entry.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.first.work.base.widget.RectangleRulerView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor.HeightWeightFragment;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.utils.PadDownloadManager;
import com.org.bestcandy.candylover.next.modules.guidwelcome.FirstActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivityLan;
import com.org.bestcandy.candylover.next.modules.usercenter.fragment.FileFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragment.GoldenFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.ui.UserActivityLan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/**
 * The qualifier makes Robolectric resolve resources as an extra-large landscape screen, so the app
 * takes its pad screens (the Lan activities).
 */
@Config(qualifiers = "xlarge-land")
public class PadJobsTest extends AppTest {

    private UserActivityLan userCentre(String phone) throws Exception {
        returningUser(phone);
        Robolectric.buildActivity(FirstActivity.class).setup();
        // Up to 15000 is allowed for FirstActivity to hand over to MainActivityLan; idle(3000)
        // afterwards lets the background downloads finish.
        waitForActivity(MainActivityLan.class, 15000);
        idle(3000);
        UserActivityLan centre = Robolectric.buildActivity(UserActivityLan.class,
                new Intent(RuntimeEnvironment.getApplication(), UserActivityLan.class).putExtra("isRun", false)).setup().get();
        idle(800);
        return centre;
    }

    private static Fragment shown(UserActivityLan centre) {
        // Returns the fragment currently in the fl_fragment container, or null if none has been
        // added.
        return centre.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    @Test
    public void thePadLibraryHoldsTheBackgroundDownloadsAndFetchesADeletedOneAgain() throws Exception {
        UserActivityLan centre = userCentre("13100001111");
        File audio = new File(AiTangCommon.getMusicFile(), "放松音乐.zhitang3");
        byte[] served = Files.readAllBytes(new File("stubs/server/files/relax.mp3").toPath());
        assertArrayEquals(served, Files.readAllBytes(audio.toPath()));
        assertTrue(PadDownloadManager.isFileDownloaded(audio));

        centre.findViewById(R.id.iv_blue_file).performClick();
        idle(1500);
        assertTrue(shown(centre) instanceof FileFragment);
        GridView grid = centre.findViewById(R.id.gv_file);
        View row = null;
        // Each row is built fresh through getView, and the last row whose title matches is kept.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View candidate = grid.getAdapter().getView(i, null, grid);
            if ("放松音乐".equals(((TextView) candidate.findViewById(R.id.tv_title)).getText().toString())) {
                row = candidate;
            }
        }
        assertEquals("已下载", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        // As in the phone library, the load icon is tapped before delete; confirming then removes
        // the file.
        row.findViewById(R.id.iv_load_icon).performClick();
        row.findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_sure).performClick();
        assertFalse(audio.exists());

        // The helper is given the row, the first confirm dialog, the file and the served size.
        downloadPausedMidway(row, confirm, audio, served.length);
        assertArrayEquals(served, Files.readAllBytes(audio.toPath()));
        assertEquals("已下载", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        // After a second delete, a plain load tap followed by confirmWifi must fetch the same
        // bytes again within idle(2000).
        row.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        row.findViewById(R.id.iv_load_icon).performClick();
        confirmWifi(confirm);
        idle(2000);
        assertArrayEquals(served, Files.readAllBytes(audio.toPath()));
    }

    /** The library's music grid, with the relaxing track deleted from it. */
    private GridView libraryWithoutTheRelaxingTrack(String phone) throws Exception {
        UserActivityLan centre = userCentre(phone);
        centre.findViewById(R.id.iv_blue_file).performClick();
        idle(1500);
        GridView grid = centre.findViewById(R.id.gv_file);
        // The row is rebuilt at the index relaxingRow finds rather than being reused from an
        // earlier getView.
        View row = grid.getAdapter().getView(relaxingRow(grid), null, grid);
        row.findViewById(R.id.iv_load_icon).performClick();
        row.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        return grid;
    }

    /**
     * Returns the first index whose title matches; if none matches, the AssertionError fails the
     * test with a readable message.
     */
    private static int relaxingRow(GridView grid) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View candidate = grid.getAdapter().getView(i, null, grid);
            if ("放松音乐".equals(((TextView) candidate.findViewById(R.id.tv_title)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row for 放松音乐");
    }

    @Test
    public void aPadLibraryRowOnWifiWaitsForItsDownloadTap() throws Exception {
        GridView grid = libraryWithoutTheRelaxingTrack("13100004444");
        // The active network is shadowed as connected Wi-Fi, and the row is only rebound through
        // getView, with no tap.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        grid.getAdapter().getView(relaxingRow(grid), null, grid);
        idle(1500);
        // Rebinding alone must not start a download: after idle(1500) the file is still absent.
        assertFalse(new File(AiTangCommon.getMusicFile(), "放松音乐.zhitang3").exists());
    }

    @Test
    public void aPadDownloadThatFailsShowsPaused() throws Exception {
        GridView grid = libraryWithoutTheRelaxingTrack("13100005555");
        View row = grid.getAdapter().getView(relaxingRow(grid), null, grid);
        // The latest dialog is captured before the tap, so confirmWifi receives the dialog that
        // existed beforehand.
        Dialog before = ShadowDialog.getLatestDialog();
        // With the server stopped, the download cannot succeed, and the row must show the paused
        // status. startServer runs after the check.
        server.stop();
        row.findViewById(R.id.iv_load_icon).performClick();
        confirmWifi(before);
        idle(1500);
        assertEquals("已暂停", ((TextView) row.findViewById(R.id.tv_load_status)).getText().toString());
        startServer();
    }

    @Test
    public void deletingARowWhoseDownloadRunsElsewhereLetsItStartAgain() throws Exception {
        GridView grid = libraryWithoutTheRelaxingTrack("13100006666");
        File audio = new File(AiTangCommon.getMusicFile(), "放松音乐.zhitang3");
        byte[] served = Files.readAllBytes(new File("stubs/server/files/relax.mp3").toPath());
        View row = grid.getAdapter().getView(relaxingRow(grid), null, grid);
        Dialog before = ShadowDialog.getLatestDialog();
        // Slowing each kilobyte by 60 keeps the first download running through idle(400). The row
        // is rebuilt and deleted while that transfer is still going.
        server.fileDelayPerKb = 60;
        row.findViewById(R.id.iv_load_icon).performClick();
        confirmWifi(before);
        idle(400);
        View again = grid.getAdapter().getView(relaxingRow(grid), null, grid);
        again.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // The delay is reset to 0 so the restarted download can finish within idle(2000), after
        // which the file must hold the full served bytes.
        server.fileDelayPerKb = 0;
        again.findViewById(R.id.iv_load_icon).performClick();
        confirmWifi(before);
        idle(2000);
        assertArrayEquals(served, Files.readAllBytes(audio.toPath()));
    }

    @Test
    public void thePadUserCentreSwitchesItsPages() throws Exception {
        UserActivityLan centre = userCentre("13100002222");
        centre.findViewById(R.id.iv_blue_golden).performClick();
        idle(1500);
        assertTrue(shown(centre) instanceof GoldenFragment);
        // The golden count "50" is the value the page shows for this user from the stub server.
        assertEquals("50", ((TextView) centre.findViewById(R.id.tv_golden_num)).getText().toString());
    }

    @Test
    public void aPadHeightAndWeightEntryReachesTheServer() throws Exception {
        UserActivityLan centre = userCentre("13100003333");
        centre.findViewById(R.id.iv_blue_ziliao).performClick();
        idle(1500);
        centre.findViewById(R.id.ll_tallweight).performClick();
        idle(1500);
        assertTrue(shown(centre) instanceof HeightWeightFragment);
        ((RectangleRulerView) centre.findViewById(R.id.rrv_tall)).setCurrentScalesIndex(160f);
        ((RectangleRulerView) centre.findViewById(R.id.rrv_weight)).setCurrentScalesIndex(0f);
        // Height index 160 with weight index 0 is refused with the set-your-weight toast, and
        // nothing is sent.
        centre.findViewById(R.id.btn_login_out).performClick();
        assertEquals("请设置您的体重~", lastToast());
        ((RectangleRulerView) centre.findViewById(R.id.rrv_weight)).setCurrentScalesIndex(64f);
        centre.findViewById(R.id.btn_login_out).performClick();
        idle(1500);
        // With weight 64 and height 160, BMI = 64 / 1.6² = 64 / 2.56 = 25.0, which the server must
        // have stored as "25.0".
        assertEquals("25.0", server.user("13100003333").heightWeight.get(0).get("bmi"));
    }
}
