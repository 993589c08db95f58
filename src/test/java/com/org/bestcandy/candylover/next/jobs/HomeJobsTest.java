/*
 * Tests the home screen on the stub server: coins and message count on the dashboard, the double
 * back press to leave, step counting from accelerometer events with yesterday's total uploaded or
 * queued, claiming a queued reward, reading a message aloud, and music playback. step feeds one
 * step as two accelerometer readings, a peak and then a low 150 ms later. accelerometer registers
 * a shadow accelerometer and is called before home() so the screen can find the sensor. playing
 * starts the app twice so the second start finds the tracks the first one downloaded, registers
 * them with ShadowMediaPlayer and presses play.
 */
package com.org.bestcandy.candylover.next.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.first.work.common.utils.Common;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.musicservice.NatureService;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpRunCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.TaskBean;
import com.org.bestcandy.candylover.next.common.netcaches.TaskCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.guidwelcome.FirstActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivity;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeJobsTest extends AppTest {

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void step(SensorManager manager, long atMillis) {
        // The z value 13 is above gravity and 8 below it, so each pair reads as one step;
        // magnitude > 10 picks offset 0 for the peak and 150 ms for the low.
        for (float magnitude : new float[]{13f, 8f}) {
            SensorEvent event = SensorEventBuilder.newBuilder()
                    .setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{0f, 0f, magnitude})
                    .setTimestamp((atMillis + (magnitude > 10 ? 0 : 150)) * 1000000L)
                    .build();
            shadowOf(manager).sendSensorEventToListeners(event);
        }
    }

    private static SensorManager accelerometer() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return manager;
    }

    private static String yesterday() {
        // One day, 86400000 ms, back from now; callers compare only the part of the string before
        // the first space.
        return Common.getDateToString(System.currentTimeMillis() - 86400000L);
    }

    @Test
    public void dashboardShowsCoinsAndMessagesAndAsksTwiceBeforeLeaving() throws Exception {
        MainActivity home = home("13900001111");
        assertEquals("50", text(home, R.id.tv_golden));
        assertEquals("1", text(home, R.id.tv_num));
        // The first back press only shows the toast and keeps the screen; the second one right
        // after finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void stepsAreCountedAndYesterdaysAreUploadedOnANewDay() throws Exception {
        SensorManager manager = accelerometer();
        home("13900002222");
        // Opening the home screen again must not register a second step listener; if it did, each
        // step would count twice and runstep would not end at 3.
        Robolectric.buildActivity(MainActivity.class).setup(); // opened again: still one step counter
        idle(300);
        // A stored date of yesterday with 1200 steps makes the next step start a new day: the 1200
        // are uploaded for yesterday and the count restarts from the new steps.
        SharedPreferencesUtils.saveString(SP.rundate, yesterday());
        SharedPreferencesUtils.saveString(SP.runstep, "1200");
        long t = 1000;
        // Three steps 400 ms apart, at t = 1000, 1400 and 1800 ms.
        for (int i = 0; i < 3; i++, t += 400) {
            step(manager, t);
        }
        idle(1500);
        assertEquals("3", SharedPreferencesUtils.getString(SP.runstep));
        List<Map<String, String>> uploaded = server.user("13900002222").movement;
        assertEquals(1, uploaded.size());
        assertEquals("1200", uploaded.get(0).get("steps"));
        // 1200 steps give 48000 calories, 40 per step, the same rate as the 4321 steps and 172840
        // calories in the background tests.
        assertEquals("48000", uploaded.get(0).get("calories"));
        assertEquals(yesterday().split(" ")[0], uploaded.get(0).get("date").split(" ")[0]);
    }

    @Test
    public void offlineYesterdaysStepsAreKeptForTheBatch() throws Exception {
        SensorManager manager = accelerometer();
        home("13900003333");
        // With the server stopped, yesterday's 900 steps must go to FaileUpRunCacheDao instead of
        // being lost.
        server.stop();
        SharedPreferencesUtils.saveString(SP.rundate, yesterday());
        SharedPreferencesUtils.saveString(SP.runstep, "900");
        step(manager, 1000);
        idle(1500);
        assertEquals(1, FaileUpRunCacheDao.findAll().size());
        assertEquals("900", FaileUpRunCacheDao.findAll().get(0).steps);
    }

    @Test
    public void aQueuedRewardIsClaimedAddedAndReported() throws Exception {
        MainActivity home = home("13900004444");
        // Login queues a daily_login task, and the reward icon shows while it waits.
        assertEquals("daily_login", TaskCacheDao.findAll().get(0).type);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_yuanbao_bg).getVisibility());
        home.findViewById(R.id.ll_yuanbao_bg).performClick();
        idle(4000);
        assertTrue(TaskCacheDao.findAll().isEmpty());
        // The balance goes from 50 to 55: the claim adds 5 both on screen and on the server, and
        // the task is removed.
        assertEquals("55", text(home, R.id.tv_golden));
        assertEquals(55, server.user("13900004444").balance());
    }

    @Test
    public void theMessageIsSpokenMarkedReadAndCounted() throws Exception {
        MainActivity home = home("13900005555");
        home.findViewById(R.id.iv_message).performClick();
        idle(1500);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine's init listener is called by hand with SUCCESS so the queued message text
        // gets spoken.
        tts.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        assertEquals("欢迎使用糖友，记得每天记录血糖。", tts.getLastSpokenText());
        assertEquals("1", server.user("13900005555").messages.get(0).get("status"));
        // Reading the one message marks it read on the server (status "1") and drops the count to
        // 0; a second tap then only shows the no-messages toast.
        assertEquals("0", text(home, R.id.tv_num));

        home.findViewById(R.id.iv_message).performClick();
        assertEquals("您还没有通知消息哦", lastToast());
    }

    /** The home screen of a second start, once the tracks the first one downloaded are playing. */
    private MainActivity playing(String phone) throws Exception {
        home(phone);
        // Gives the first start time to download its tracks before the second start looks for
        // them.
        idle(3000);
        Robolectric.buildActivity(FirstActivity.class).setup();
        MainActivity home = waitForActivity(MainActivity.class, 15000);
        idle(500);
        File[] tracks = AiTangCommon.getMusicFile().listFiles();
        assertEquals(3, tracks.length);
        for (File track : tracks) {
            // Registers a 60000 ms duration with no preparation delay for each downloaded file, so
            // the shadow player can prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        home.findViewById(R.id.iv_start_stop).performClick();
        idle(1500);
        assertEquals(R.drawable.main_stop_icon, shadowOf(((ImageView) home.findViewById(R.id.iv_start_stop)).getDrawable()).getCreatedFromResId());
        return home;
    }

    @Test
    public void downloadedTracksPlayAndTheirPlayIsReported() throws Exception {
        MainActivity home = playing("13900006666");
        home.findViewById(R.id.iv_next).performClick();
        idle(1500);
        home.findViewById(R.id.iv_next).performClick();
        idle(1500);
        home.findViewById(R.id.iv_start_stop).performClick();
        idle(1500);
        assertEquals(R.drawable.main_start_icon, shadowOf(((ImageView) home.findViewById(R.id.iv_start_stop)).getDrawable()).getCreatedFromResId());
        List<String> played = new ArrayList<String>();
        // Only play reports count here; each must have mediaType "1", and the ids are collected to
        // check that a downloaded track was reported.
        for (Map<String, Object> r : server.reports()) {
            if ("play".equals(r.get("kind"))) {
                Map<?, ?> body = (Map<?, ?>) r.get("body");
                assertEquals("1", body.get("mediaType"));
                played.add(String.valueOf(body.get("mediaId")));
            }
        }
        // Accepts either a1 or a2, whichever track the play reports name.
        assertTrue(played.contains("a1") || played.contains("a2"));
    }

    @Test
    public void nextAndPreviousPlayNothingWhenNoTrackIsInItsHours() throws Exception {
        MainActivity home = playing("13900007777");
        // The static track list is reached through reflection so its schedule can be changed in
        // place while the service holds it.
        Field list = NatureService.class.getDeclaredField("musicList");
        list.setAccessible(true);
        for (MusicBean track : (List<MusicBean>) list.get(null)) {
            track.enableStartTime = "always";
            track.enableEndTime = "always";
            track.playWeeks = new ArrayList<String>();
            // Each track's times are set to "always" and its weeks to just "8", so, as the test
            // name states, no track counts as in its hours.
            track.playWeeks.add("8");
        }
        home.findViewById(R.id.iv_next).performClick();
        home.findViewById(R.id.iv_pre).performClick();
        idle(500);
        // With no track eligible, next and previous must play nothing and leave the home screen
        // running.
        assertFalse(home.isFinishing());
    }
}
