/*
 * Tests for the health-record screens: height and weight, blood pressure, blood glucose, step
 * history and a medical record. Each test logs in through home() with its own number and drives
 * the screen's widgets. It then checks the toast, what server.user(phone) stored, and how many
 * tasks of a type TaskCacheDao holds. The offline cases stop the server and check the local
 * fallback: a height/weight row kept in HWFailRecorder, or the step list shown from cache.
 */
package com.org.bestcandy.candylover.next.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.first.work.base.widget.RectangleRulerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.SetDateDialog_NumberPicker;
import com.org.bestcandy.candylover.next.common.netcaches.TaskBean;
import com.org.bestcandy.candylover.next.common.netcaches.TaskCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.launch.Session;
import com.org.bestcandy.candylover.next.modules.guidwelcome.FirstActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.BingLiActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.BloodPresureActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.BloodSugerActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.HeightWeightActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.SportActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.HWFailRecorder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import java.util.Map;

public class RecordJobsTest extends AppTest {

    /**
     * Counts cached TaskBean entries whose type equals the argument. Because the comparison is
     * type.equals(t.type), entries with a null type are simply not counted.
     */
    private static int tasks(String type) {
        int n = 0;
        for (TaskBean t : TaskCacheDao.findAll()) {
            n += type.equals(t.type) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void heightAndWeightAreCheckedSentListedAndKeptOffline() throws Exception {
        home("13400001111");
        HeightWeightActivity screen = Robolectric.buildActivity(HeightWeightActivity.class).setup().get();
        idle(800);
        // Saving before the rulers are set is refused with the set-your-weight toast.
        screen.findViewById(R.id.btn_login_out).performClick();
        assertEquals("请设置您的体重~", lastToast());

        ((RectangleRulerView) screen.findViewById(R.id.rrv_tall)).setCurrentScalesIndex(170f);
        ((RectangleRulerView) screen.findViewById(R.id.rrv_weight)).setCurrentScalesIndex(65f);
        // Height 170 and weight 65 give BMI = 65 / 1.7² = 65 / 2.89 ≈ 22.49, stored as "22.5"; the
        // height is stored as "170.0".
        screen.findViewById(R.id.btn_login_out).performClick();
        idle(1500);
        assertEquals("添加成功~", lastToast());
        Map<String, String> stored = server.user("13400001111").heightWeight.get(0);
        assertEquals("170.0", stored.get("height"));
        assertEquals("22.5", stored.get("bmi"));
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_inoutcome)).getAdapter().getCount());

        // With the server down, the save still shows the success toast, and exactly one HwData row
        // is kept locally.
        server.stop();
        screen.findViewById(R.id.btn_login_out).performClick();
        idle(1500);
        assertEquals("添加成功~", lastToast());
        assertEquals(1, com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport.findQuery(HWFailRecorder.HwData.class).findAll().size());
    }

    @Test
    public void bloodPressureIsSentAndTheDateRangeChecked() throws Exception {
        home("13400002222");
        BloodPresureActivity screen = Robolectric.buildActivity(BloodPresureActivity.class).setup().get();
        idle(800);
        ((RectangleRulerView) screen.findViewById(R.id.rrv_shousuo)).setCurrentScalesIndex(128f);
        ((RectangleRulerView) screen.findViewById(R.id.rrv_shuzhang)).setCurrentScalesIndex(82f);
        // The remark dialog's EditText receives 饭后 and is confirmed; the server must store it as
        // the remark together with the two pressures.
        screen.findViewById(R.id.tv_beizhu).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) UserJobsTest.find(remark.getWindow().getDecorView(), android.widget.EditText.class)).setText("饭后");
        StartJobsTest.click(remark.getWindow().getDecorView(), "确定");
        screen.findViewById(R.id.btn_save).performClick();
        idle(1500);
        assertEquals("添加成功~", lastToast());
        Map<String, String> stored = server.user("13400002222").bloodPressure.get(0);
        assertEquals("128.0", stored.get("systolicPressure"));
        assertEquals("82.0", stored.get("diastolicPressure"));
        assertEquals("饭后", stored.get("remark"));
        // One successful save adds exactly one blood_pressure task.
        assertEquals(1, tasks("blood_pressure"));

        screen.findViewById(R.id.tv_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // Hour, minute and second pickers are each set to their maximum, which the assertion
        // expects to show as 23:59:59.
        for (int id : new int[]{R.id.np_shi, R.id.np_fen, R.id.np_miao}) {
            net.simonvt.numberpicker.NumberPicker picker = time.findViewById(id);
            picker.setValue(picker.getMaxValue());
        }
        time.findViewById(R.id.tv_confirm).performClick();
        assertTrue(((TextView) screen.findViewById(R.id.tv_time)).getText().toString().endsWith(" 23:59:59"));

        screen.findViewById(R.id.ll_jieshu).performClick();
        SetDateDialog_NumberPicker end = (SetDateDialog_NumberPicker) ShadowDialog.getLatestDialog();
        // The end date is set to a day in 2020. Completing it triggers the toast that the start
        // date must be before the end date.
        end.setDefault(2020, 1, 1);
        end.findViewById(R.id.btn_complete).performClick();
        assertEquals("开始日期必须小于结束日期!", lastToast());
    }

    @Test
    public void glucoseIsSentByPeriodAndRewardedOncePerPeriodADay() throws Exception {
        home("13400003333");
        BloodSugerActivity screen = Robolectric.buildActivity(BloodSugerActivity.class).setup().get();
        idle(800);
        ((Spinner) screen.findViewById(R.id.actv_time)).setSelection(1);
        // Spinner selection 1 picks the period whose field is beforeBreakfastValue, saved with the
        // ruler's initial value "6.0".
        idle(300);
        screen.findViewById(R.id.btn_login_out).performClick();
        idle(1500);
        assertEquals("添加成功~", lastToast());
        // The first entry of the user's bloodGlucose map is the record for the day just saved.
        Map<String, String> day = server.user("13400003333").bloodGlucose.values().iterator().next();
        assertEquals("6.0", day.get("beforeBreakfastValue"));
        assertEquals(1, tasks("blood_glucose"));

        ((RectangleRulerView) screen.findViewById(R.id.rrv_shousuo)).setCurrentScalesIndex(7.2f);
        screen.findViewById(R.id.btn_login_out).performClick();
        idle(1500);
        // day is the same map instance read earlier, so this check relies on the server updating
        // it in place. The task count stays 1 because a second save in the same period adds no
        // task.
        assertEquals("7.2", day.get("beforeBreakfastValue"));
        assertEquals(1, tasks("blood_glucose"));
    }

    @Test
    public void stepHistoryIsListedAndShownFromTheCacheOffline() throws Exception {
        home("13400004444");
        JsonObject day = new JsonObject();
        // The movement record is posted straight to the server with the session token, bypassing
        // the UI, so SportActivity has history to list.
        day.addProperty("token", SharedPreferencesUtils.getString(SP.token));
        day.addProperty("date", "2026-12-01 20:00:00");
        day.addProperty("steps", "3000");
        day.addProperty("calories", "120000");
        Session.post(server, "movement", day);
        SportActivity screen = Robolectric.buildActivity(SportActivity.class).setup().get();
        idle(1500);
        assertTrue(rows(screen).contains("3000"));

        // A new SportActivity built with the server stopped must still show the 3000-step row,
        // which can only come from the cache.
        server.stop();
        screen = Robolectric.buildActivity(SportActivity.class).setup().get();
        idle(1500);
        assertTrue(rows(screen).contains("3000"));
    }

    private static String rows(SportActivity screen) {
        // PullToRefreshListView wraps a ListView; getRefreshableView returns the inner list, whose
        // adapter holds the rows.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.ll_sport)).getRefreshableView();
        StringBuilder all = new StringBuilder();
        // Concatenates the text of every freshly built row, so contains() can match a value in any
        // row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(StartJobsTest.texts(list.getAdapter().getView(i, null, list)));
        }
        return all.toString();
    }

    @Test
    public void aMedicalRecordShowsItsImagesAndEnlargesOne() throws Exception {
        home("13400005555");
        // The id of the user's first medical record on the stub server is passed to BingLiActivity
        // under "id".
        String id = server.user("13400005555").records.get(0).get("id").getAsString();
        BingLiActivity screen = Robolectric.buildActivity(BingLiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BingLiActivity.class).putExtra("id", id)).setup().get();
        idle(1500);
        GridView grid = screen.findViewById(R.id.gv_bingli);
        assertEquals(2, grid.getAdapter().getCount());
        // performItemClick at position 0 fires the grid's item listener, which must open a showing
        // dialog containing iv_bigger.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog bigger = ShadowDialog.getLatestDialog();
        assertNotNull(bigger.findViewById(R.id.iv_bigger));
        assertTrue(bigger.isShowing());
    }
}
