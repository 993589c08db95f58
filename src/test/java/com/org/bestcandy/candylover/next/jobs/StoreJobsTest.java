/*
 * Runs Robolectric checks of the store and account screens for a user logged in through home(...).
 * They cover the order list with its delivery records and rating, the gold ledger and its rules
 * page, daily sign-in by a scanned clerk code, QR decoding in the scanner, spoken messages,
 * message reloads, cache clearing and the About page. Most tests set up one screen, idle while the
 * stub server answers, then check views and the server's stored user data. The row and
 * outsideLists helpers reach into list rows and into the views around lists.
 */
package com.org.bestcandy.candylover.next.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.first.work.base.ui.xlistview.XListView;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.scanner.activity.CaptureActivity;
import com.org.bestcandy.candylover.next.modules.guidwelcome.FirstActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.AboutActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.GoldenActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.GoldenUserActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.MsgActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.OrderActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.OrderCommentActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;

public class StoreJobsTest extends AppTest {

    /**
     * XListView wraps its adapter in a HeaderViewListAdapter, so the data adapter is unwrapped and
     * positions count data rows only. The row is inflated afresh with no convertView, not taken
     * from the screen.
     */
    private static View row(XListView list, int position) {
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return rows.getView(position, null, list);
    }

    @Test
    public void ordersListTheirDeliveriesAndOpenTheRating() throws Exception {
        home("13300001111");
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
        idle(1500);
        XListView list = screen.findViewById(R.id.ll_order);
        // The wrapped count excludes header and footer, so 2 means two orders; only the first
        // offers the comment button.
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_comment).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_comment).getVisibility());

        // The row is built off-screen, yet its look button still opens the delivery records
        // dialog, which must list one record.
        first.findViewById(R.id.tv_look).performClick();
        idle(1500);
        Dialog records = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ListView) records.findViewById(R.id.mls_order)).getAdapter().getCount());

        first.findViewById(R.id.tv_comment).performClick();
        OrderCommentActivity rating = waitForActivity(OrderCommentActivity.class, 3000);
        // The rating bar is taken from outside any list, so a bar inside a row cannot be picked by
        // mistake.
        RatingBar clerk = outsideLists(rating.getWindow().getDecorView(), RatingBar.class);
        clerk.setRating(5);
        type(rating, R.id.edt_comment, "服务很好");
        rating.findViewById(R.id.tv_confirm).performClick();
        idle(1500);
        assertEquals("评论成功", lastToast());
        // The server's first order must now be finished and carry the typed comment.
        JsonObject order = server.user("13300001111").orders.get(0);
        assertEquals("finish", order.get("status").getAsString());
        assertEquals("服务很好", order.getAsJsonObject("comment").get("orderComment").getAsString());
        assertEquals("0", order.getAsJsonObject("comment").get("clerkComment").getAsString());
    }

    /** The first view of that type that is not in a list row (rows reuse the screen's ids). */
    static <T extends View> T outsideLists(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // A ListView's children are never searched, though a ListView itself can still match the
        // type check above. Search is depth-first, so the first match in layout order wins, and
        // null is returned when none is found.
        if (root instanceof android.view.ViewGroup && !(root instanceof ListView)) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = outsideLists(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theLedgerShowsTheBalanceAndItsRules() throws Exception {
        home("13300002222");
        GoldenActivity ledger = Robolectric.buildActivity(GoldenActivity.class).setup().get();
        idle(1500);
        // Balance and the single ledger entry come from the stub server's data for this user.
        assertEquals("50", ((TextView) ledger.findViewById(R.id.tv_golden_num)).getText().toString());
        assertEquals(1, ((ListView) ledger.findViewById(R.id.ll_inout_come)).getAdapter().getCount());
        ledger.findViewById(R.id.tv_jifen).performClick();
        GoldenUserActivity rules = waitForActivity(GoldenUserActivity.class, 3000);
        assertTrue(((TextView) rules.findViewById(R.id.tv_use)).getText().toString().startsWith("金币规则"));
    }

    @Test
    public void aScannedClerkCodeSignsInOnceADay() throws Exception {
        home("13300003333");
        GoldenActivity ledger = Robolectric.buildActivity(GoldenActivity.class).setup().get();
        idle(1000);
        ledger.findViewById(R.id.iv_saoyisao).performClick();
        // The scan button starts CaptureActivity. Its intent is taken off the application queue
        // and replayed below as the request of receiveResult.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Feeds back a result as if the clerk code had been scanned. The toast and the server-side
        // balance of 60 are then checked.
        shadowOf(ledger).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "clerk-001"));
        idle(1500);
        assertEquals("签到成功", lastToast());
        assertEquals("60", String.valueOf(server.user("13300003333").balance()));
        // The same code again on the same day must be refused.
        shadowOf(ledger).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "clerk-001"));
        idle(1500);
        assertEquals("不能重复签到", lastToast());
    }

    @Test
    public void theScannerReturnsTheCodeOfAPreviewFrame() throws Exception {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A 240×240 preview size is set on the shadow camera, so the scanner reads each frame at
        // that size.
        int size = 240;
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        BitMatrix code = new QRCodeWriter().encode("clerk-001", BarcodeFormat.QR_CODE, size, size);
        // NV21 is a full-size Y plane followed by interleaved chroma at a quarter size per
        // channel, so 240×240 needs 240*240*3/2 = 86,400 bytes. Only the luma plane is filled: 0
        // for dark QR modules and 255 for light ones. The chroma bytes stay 0.
        byte[] nv21 = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                nv21[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // An all-zero frame holds no code, so the scanner must keep running.
        byte[] blank = new byte[nv21.length];
        scanner.onPreviewFrame(blank, camera);
        assertFalse(scanner.isFinishing());
        // The frame with the code must finish the activity with RESULT_OK and the decoded text
        // under "result".
        scanner.onPreviewFrame(nv21, camera);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("clerk-001", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aMessageIsSpokenAndMarkedRead() throws Exception {
        home("13300004444");
        MsgActivity screen = Robolectric.buildActivity(MsgActivity.class).setup().get();
        idle(1500);
        LinearLayout rows = screen.findViewById(R.id.ll_msg_content);
        View first = rows.getChildAt(0);
        // The first row starts with its unread marker shown.
        assertEquals(View.VISIBLE, first.findViewById(R.id.is_read).getVisibility());
        first.findViewById(R.id.tv_content).performClick();
        idle(1500);
        // The test calls onInit with SUCCESS itself, since Robolectric's engine never initialises
        // on its own; the spoken text is then read from the shadow.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("欢迎使用糖友，记得每天记录血糖。", tts.getLastSpokenText());
        // The server's first message must now have status "1".
        assertEquals("1", server.user("13300004444").messages.get(0).get("status"));
    }

    @Test
    public void messagesLeftAtOnceStillShowNextTime() throws Exception {
        home("13300006666");
        // The first screen is left straight after setup, and the idle lets its pending request
        // finish. The second is left with no idle at all. The third must still show every message
        // the server holds.
        Robolectric.buildActivity(MsgActivity.class).setup().get().onBackPressed();
        idle(1500);
        Robolectric.buildActivity(MsgActivity.class).setup().get().onBackPressed();
        MsgActivity again = Robolectric.buildActivity(MsgActivity.class).setup().get();
        idle(1500);
        LinearLayout rows = again.findViewById(R.id.ll_msg_content);
        assertEquals(server.user("13300006666").messages.size(), rows.getChildCount());
    }

    @Test
    public void settingsClearTheCacheAndOpenAbout() throws Exception {
        home("13300005555");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin");
        // A 4 KiB file in the cache directory makes the clearing observable.
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_huancun).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定清除本地缓存?", ((TextView) ask.findViewById(R.id.tv_delete_notic)).getText().toString());
        ask.findViewById(R.id.btn_sure).performClick();
        // Clearing runs after the confirm click, so 3.5 s of idling is allowed before the file
        // check.
        idle(3500);
        assertFalse(cached.exists());

        settings.findViewById(R.id.tv_about).performClick();
        AboutActivity about = waitForActivity(AboutActivity.class, 3000);
        assertEquals("糖友 1.0", ((TextView) about.findViewById(R.id.tv_use)).getText().toString());
    }
}
