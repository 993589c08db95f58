package com.org.bestcandy.candylover.next.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.launch.Launcher;
import com.org.bestcandy.candylover.next.modules.guidwelcome.FirstActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivity;
import com.org.bestcandy.candylover.next.launch.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.CandyServer;

/**
 * Runs the app against a fresh replacement server, with helpers to wait for it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected CandyServer server;

    @Before
    public void startServer() throws Exception {
        // The prefs helper keeps the file of the first application it saw; each test has a new one.
        Field sp = SharedPreferencesUtils.class.getDeclaredField("sp");
        sp.setAccessible(true);
        sp.set(null, null);
        CandyApplication.sp = SharedPreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication(), "zhitangsp");
        Launcher.hostBoundServices();
        server = new CandyServer(0);
        server.start();
        System.setProperty(AiTangNeet.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(AiTangNeet.SERVER_PROPERTY);
    }

    /** Logs the phone in on the server and stores its token, as a returning user has it. */
    protected String returningUser(String phone) throws Exception {
        String token = Session.login(server, phone);
        SharedPreferencesUtils.saveString(SP.token, token);
        return token;
    }

    /** A returning user who has opened the app and reached the home screen. */
    protected MainActivity home(String phone) throws Exception {
        returningUser(phone);
        Robolectric.buildActivity(FirstActivity.class).setup();
        MainActivity home = waitForActivity(MainActivity.class, 15000);
        idle(800);
        return home;
    }

    /** Lets the main looper, the network and the services started meanwhile run for about the given time. */
    protected static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Launcher.hostServices();
            Thread.sleep(20);
        }
    }

    /** Waits until the app starts an activity of that class, and builds it. */
    protected static <T extends Activity> T waitForActivity(Class<T> type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Launcher.hostServices();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildActivity(type, next).setup().get();
            }
            Thread.sleep(20);
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** The text of the last toast the app showed (AppToast's own view or a plain one). */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null) {
            TextView message = view.findViewById(com.first.work.common.R.id.message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Answers 确认 to the no-wifi question, when the app asks it (a dialog newer than the given one). */
    protected static void confirmWifi(android.app.Dialog before) {
        android.app.Dialog wifi = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (wifi != before && wifi.isShowing()) {
            StartJobsTest.click(wifi.getWindow().getDecorView(), "确认");
        }
    }

    /**
     * Starts the row's download from a slow server, pauses it midway and checks that the file stops
     * growing, then resumes it at full speed and lets it finish.
     */
    protected void downloadPausedMidway(View row, android.app.Dialog before, java.io.File file, int fullLength) throws InterruptedException {
        server.fileDelayPerKb = 60;
        row.findViewById(R.id.iv_load_icon).performClick();
        confirmWifi(before);
        idle(400);
        row.findViewById(R.id.ll_start_stop).performClick();
        idle(300);
        long paused = file.length();
        idle(800);
        org.junit.Assert.assertEquals(paused, file.length());
        org.junit.Assert.assertTrue(paused < fullLength);
        org.junit.Assert.assertEquals("已暂停", ((TextView) row.findViewById(R.id.tv_load_status)).getText().toString());

        server.fileDelayPerKb = 0;
        row.findViewById(R.id.ll_start_stop).performClick();
        confirmWifi(before);
        idle(2000);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
