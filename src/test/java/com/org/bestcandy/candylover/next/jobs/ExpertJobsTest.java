/*
 * Tests the expert call screen and the text-to-speech sample screen. workingHours rewrites the
 * cached expert with id 1 so that its only working day is either today or tomorrow and its hours
 * cover the whole day. sim sets the shadow SIM state, and expertScreen builds PhoneActivity and
 * idles while it loads. The first test checks that the expert's name and number are shown and that
 * a tap starts an ACTION_CALL intent only with a ready SIM; without a SIM a dialog appears
 * instead, and outside working days a toast appears and nothing starts.
 */
package com.org.bestcandy.candylover.next.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.guidwelcome.FirstActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivity;
import com.org.bestcandy.candylover.next.modules.phone.ui.PhoneActivity;
import com.org.bestcandy.candylover.next.modules.tts.ui.TextActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.ZhuanJiaCacheDao;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.Zhuanjia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

public class ExpertJobsTest extends AppTest {

    private static void workingHours(boolean today) {
        Zhuanjia expert = ZhuanJiaCacheDao.find(1);
        int day = LocalDate.now().getDayOfWeek().getValue();
        // getDayOfWeek runs from 1 (Monday) to 7 (Sunday), and day % 7 + 1 gives the next day,
        // wrapping 7 to 1, so false always names a day other than today.
        expert.workWeeks = new ArrayList<String>(Arrays.asList(String.valueOf(today ? day : day % 7 + 1)));
        expert.dailyStartTime = "00:00:00";
        expert.dailyEndTime = "23:59:59";
        // Writes the change back to the cache, where the screen built afterwards reads it.
        ZhuanJiaCacheDao.update(expert);
    }

    private static void sim(int state) {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(state);
    }

    private PhoneActivity expertScreen() throws Exception {
        PhoneActivity screen = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        idle(600);
        return screen;
    }

    @Test
    public void theExpertIsShownAndDialledOnlyInWorkingHoursWithASim() throws Exception {
        returningUser("13600001111");
        // workingHours needs ZhuanJiaCacheDao.find(1) to return a row, so the start-up flow has to
        // reach the home screen first.
        Robolectric.buildActivity(FirstActivity.class).setup();
        waitForActivity(MainActivity.class, 15000);

        workingHours(true);
        sim(TelephonyManager.SIM_STATE_READY);
        PhoneActivity screen = expertScreen();
        assertEquals("王医生", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13900000000", ((TextView) screen.findViewById(R.id.tv_haoma)).getText().toString());
        screen.findViewById(R.id.iv_dianhua).performClick();
        // getNextStartedActivity consumes the intent, so the later assertNull calls see only
        // activities started after it.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000000", call.getData().toString());

        sim(TelephonyManager.SIM_STATE_ABSENT);
        screen.findViewById(R.id.iv_dianhua).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Dialog noSim = ShadowDialog.getLatestDialog();
        assertNotNull(noSim.findViewById(R.id.iv_sure));

        workingHours(false);
        // A new screen is built so that it loads the changed working day.
        screen = expertScreen();
        screen.findViewById(R.id.iv_dianhua).performClick();
        assertTrue(lastToast().startsWith("当前时间，专家不在工作"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSampleLineIsSpoken() throws Exception {
        TextActivity screen = Robolectric.buildActivity(TextActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_tts);
        // Builds the first row straight from the adapter and clicks its text view, without laying
        // out the list.
        TextView line = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_txt);
        line.performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine's init listener is called by hand with SUCCESS so the line queued by the
        // click gets spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("张晓为你好啊", tts.getLastSpokenText());
    }
}
