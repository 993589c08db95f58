/*
 * Runs end-to-end Robolectric checks of the app's start and login paths against the stub server in
 * the inherited `server` field. The paths covered are first launch, SMS login, and relogin from a
 * stored token when the server is up, stopped, or silent. Also covered are the update offer with
 * its APK download, logout, and the pad variants under xlarge-land. Each test drives real
 * activities through clicks and typed text, then checks toasts, preferences, the network cache and
 * the server's own user records. The two static view helpers at the end are also used by the other
 * job tests.
 */
package com.org.bestcandy.candylover.next.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.first.work.http.utils.JsonHttpLoad;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.guidwelcome.FirstActivity;
import com.org.bestcandy.candylover.next.modules.guidwelcome.WelComeActivityLan;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivityLan;
import com.org.bestcandy.candylover.next.modules.login.ui.LoginActivity;
import com.org.bestcandy.candylover.next.modules.login.ui.LoginActivityLan;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

public class StartJobsTest extends AppTest {

    @Test
    public void launchMakesTheShortcutFoldersAndDemoTrackThenOpensLogin() throws Exception {
        // FirstActivity is only set up, and the login screen is awaited rather than built, so the
        // test follows the app's own navigation.
        Robolectric.buildActivity(FirstActivity.class).setup();
        waitForActivity(LoginActivity.class, 15000);

        // The launcher shortcut shows up only as a broadcast, so every broadcast the application
        // sent is scanned; the |= keeps the flag true once any one matches.
        boolean shortcut = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction());
        }
        assertTrue(shortcut);
        assertEquals("true", SharedPreferencesUtils.getString(SP.firstOpen));
        assertTrue(AiTangCommon.getMarketFile().isDirectory());
        // The demo track must land in the music folder byte for byte under its new name;
        // try-with-resources closes the asset stream.
        try (InputStream demo = RuntimeEnvironment.getApplication().getAssets().open("test1.mp3")) {
            assertArrayEquals(demo.readAllBytes(), Files.readAllBytes(new File(AiTangCommon.getMusicFile(), "test1.zhitang3").toPath()));
        }
    }

    @Test
    public void smsLoginChecksThePhoneAndCodeThenOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // "12345" fails the phone check before any request is sent, so the toast is read at once
        // without idling.
        type(login, R.id.et_phone, "12345");
        login.findViewById(R.id.iv_yanzhengma).performClick();
        assertEquals("请填写正确的手机号码", lastToast());

        type(login, R.id.et_phone, "13800001111");
        login.findViewById(R.id.iv_yanzhengma).performClick();
        // A valid number goes to the server, so the looper and network get time before the toast
        // is read and before the issued code is asked of the server.
        idle(1500);
        assertEquals("获取成功", lastToast());
        String code = server.codeFor("13800001111");
        assertNotNull(code);

        // A two-character code is turned down before any request, so no idle precedes the toast
        // check.
        type(login, R.id.et_pwd, "12");
        login.findViewById(R.id.iv_login).performClick();
        assertEquals("手机或验证码不正确", lastToast());

        // Picks a code that surely differs from the real one: "1111" if the server issued "0000",
        // otherwise "0000". This case does reach the server, hence the idle.
        type(login, R.id.et_pwd, code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.iv_login).performClick();
        idle(1500);
        assertEquals("验证码错误", lastToast());

        type(login, R.id.et_pwd, code);
        login.findViewById(R.id.iv_login).performClick();
        waitForActivity(MainActivity.class, 10000);
        // The server's token for this user must match both the stored preference and the cached
        // auto-login reply.
        String token = server.user("13800001111").token;
        assertEquals(token, SharedPreferencesUtils.getString(SP.token));
        assertTrue(NetCacheDao.find(AiTangNeet.getAutoLogin()).data.contains(token));
    }

    @Test
    public void aStoredTokenLogsInAgainAndStoresTheRules() throws Exception {
        // The returned token is expected inside the cached auto-login reply after the relaunch.
        String token = returningUser("13800002222");
        Robolectric.buildActivity(FirstActivity.class).setup();
        waitForActivity(MainActivity.class, 15000);
        // The rule values are checked as the strings the relogin stored in preferences.
        assertEquals("5", SharedPreferencesUtils.getString(SP.musictime));
        assertEquals("1000", SharedPreferencesUtils.getString(SP.steprule));
        assertTrue(NetCacheDao.find(AiTangNeet.getAutoLogin()).data.contains(token));
    }

    @Test
    public void offlineAStoredTokenOpensHomeFromTheCache() throws Exception {
        String token = returningUser("13800003333");
        Robolectric.buildActivity(FirstActivity.class).setup();
        waitForActivity(MainActivity.class, 15000);
        // The first launch fills the auto-login cache, and stopping the server then sends the
        // second launch down the offline path.
        server.stop();

        Robolectric.buildActivity(FirstActivity.class).setup();
        waitForActivity(MainActivity.class, 15000);
        assertEquals("当前是离线状态", lastToast());
        assertEquals(token, SharedPreferencesUtils.getString(SP.token));
    }

    @Test
    public void aStoredTokenOpensHomeWhenTheServerDoesNotAnswer() throws Exception {
        returningUser("13800004444");
        // Port 0 binds a free loopback port. The kernel completes connections into the backlog of
        // 50, but nothing ever reads or answers, so requests hang until the client timeout instead
        // of failing at once.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty(AiTangNeet.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            Robolectric.buildActivity(FirstActivity.class).setup();
            // The update check and then the login each wait out the timeout.
            waitForActivity(MainActivity.class, 2 * JsonHttpLoad.TIMEOUT_MS + 10000);
            // A timed-out login ends on the same offline toast as a stopped server.
            assertEquals("当前是离线状态", lastToast());
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedForTheInstaller() throws Exception {
        // The stub advertises version 2 under this name, and the downloaded file is expected to be
        // that name plus ".apk".
        server.setLatestVersion(2, "candylover-2.0");
        Robolectric.buildActivity(FirstActivity.class).setup();
        // The dialog appears only after the update check's reply, so the looper runs first.
        idle(1500);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("有新的版本，是否需要更新?"));
        click(ask.getWindow().getDecorView(), "确认");

        // The download runs in the background, so started activities are polled every 200 ms for
        // up to 15 s until an ACTION_VIEW intent appears; any other started activity is taken off
        // the queue and skipped.
        Intent install = null;
        long end = System.currentTimeMillis() + 15000;
        while (install == null && System.currentTimeMillis() < end) {
            idle(200);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install = next;
            }
        }
        assertNotNull(install);
        // This is the MIME type the package installer handles.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("candylover-2.0.apk", apk.getName());
        // The downloaded bytes must equal the file the stub server serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/candylover.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void logoutEndsTheSessionClearsLocalDataAndOpensLogin() throws Exception {
        String token = returningUser("13800004444");
        // Puts an auto-login cache entry in place so that logout's removal of it can be observed.
        NetCacheDao.save(AiTangNeet.getAutoLogin(), "{}", "0");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_login_out).performClick();
        waitForActivity(LoginActivity.class, 10000);
        // Logout must also drop the token on the server, not only locally.
        assertNull(server.user("13800004444").token);
        assertEquals("", SharedPreferencesUtils.getString(SP.token));
        assertNull(NetCacheDao.find(AiTangNeet.getAutoLogin()));
        // Shows that a real token existed, so the empty stored token above proves a clear and not
        // a missing login.
        assertTrue(token.length() > 0);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onAPadTheSmsLoginOpensThePadHome() throws Exception {
        // The xlarge-land qualifiers select the pad screens, so the Lan activities are used and
        // the login must lead to MainActivityLan.
        LoginActivityLan login = Robolectric.buildActivity(LoginActivityLan.class).setup().get();
        type(login, R.id.et_phone, "13800005555");
        login.findViewById(R.id.iv_yanzhengma).performClick();
        idle(1500);
        type(login, R.id.et_pwd, server.codeFor("13800005555"));
        login.findViewById(R.id.iv_login).performClick();
        waitForActivity(MainActivityLan.class, 10000);
        assertEquals(server.user("13800005555").token, SharedPreferencesUtils.getString(SP.token));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aPadsFirstOpenShowsTheGuideWhichLeavesForLogin() throws Exception {
        // With this flag set, FirstActivity is expected to open the guide instead of going
        // straight to login.
        SharedPreferencesUtils.saveint("isFirst", 1); // as CandyApplication stores it on the first run
        Robolectric.buildActivity(FirstActivity.class).setup();
        WelComeActivityLan guide = waitForActivity(WelComeActivityLan.class, 15000);
        // The pad guide is a support-library ViewPager with three pages.
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.my_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // Back on the guide must both open the pad login and finish the guide.
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForActivity(LoginActivityLan.class, 5000);
        assertTrue(guide.isFinishing());
    }

    /**
     * Delegates to Launcher.texts so that every job test reads a screen the same way: visible
     * texts in tree order, with edit fields in brackets.
     */
    static java.util.List<String> texts(View root) {
        return com.org.bestcandy.candylover.next.launch.Launcher.texts(root);
    }

    /**
     * Depth-first, it clicks each TextView whose whole text equals the given text. The return ends
     * only the current branch, so later siblings are still searched and every match is clicked.
     * Dialog buttons are TextViews, so this reaches them too.
     */
    static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
