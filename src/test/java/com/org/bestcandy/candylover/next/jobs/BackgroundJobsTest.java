/*
 * Covers the app's background upload jobs on top of AppTest's stub server. recordOffline queues
 * one height/weight record through HWFailRecorder and one movement row in FaileUpRunCacheDao.
 * networkBack broadcasts CONNECTIVITY_ACTION, which should send the queued records; the tests then
 * check what the stub server stored for the user or what is left in the local tables. Other tests
 * cover a download count kept while the server is down, a pushed message raising the home message
 * count and landing in the cached autoLogin response, and a location upload once the location
 * interval has passed on the main looper clock.
 */
package com.org.bestcandy.candylover.next.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCountCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpRunBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpRunCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.guidwelcome.FirstActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.HWFailRecorder;
import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

public class BackgroundJobsTest extends AppTest {

    /**
     * Reads the token and the height/weight URL at call time, so the record carries whatever token
     * is saved at that moment. The fixed values 4321 steps and height 172.0 are what the
     * server-side assertions look for.
     */
    private static void recordOffline() {
        HWFailRecorder.HwData hw = new HWFailRecorder.HwData();
        hw.url = AiTangNeet.getHeightWeight();
        hw.token = AiTangNeet.getToken();
        hw.height = "172.0";
        hw.weight = "70.0";
        hw.remark = "";
        hw.date = "2026-12-02 08:00:00";
        HWFailRecorder.recordHwFail(hw);
        FaileUpRunBean run = new FaileUpRunBean();
        // The id comes from the clock; the later row in the third test adds 1 so the two ids
        // differ.
        run.id = System.currentTimeMillis();
        run.steps = "4321";
        run.calories = "172840";
        run.remark = "";
        run.ruleId = "r_move";
        run.date = "2026-12-01 21:00:00";
        FaileUpRunCacheDao.save(run);
    }

    private static void networkBack() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void recordsKeptOfflineAreSentInOneBatchWhenTheNetworkReturns() throws Exception {
        home("13200001111");
        server.stop();
        recordOffline();
        networkBack();
        idle(1500);
        // With the server stopped, the batch fails and each table still holds its single record.
        assertEquals(1, FaileUpRunCacheDao.findAll().size());
        assertEquals(1, DataSupport.findQuery(HWFailRecorder.HwData.class).findAll().size());

        // Calling startServer by hand gives a new server on a new port and resets the prefs
        // helper, so the user must log in again on that server before the batch can succeed. The
        // second recordOffline adds another record set, and afterwards both tables must be empty.
        startServer();
        returningUser("13200001111");
        recordOffline();
        networkBack();
        idle(1500);
        assertEquals("4321", server.user("13200001111").movement.get(0).get("steps"));
        assertEquals("172.0", server.user("13200001111").heightWeight.get(0).get("height"));
        assertTrue(FaileUpRunCacheDao.findAll().isEmpty());
        assertTrue(DataSupport.findQuery(HWFailRecorder.HwData.class).findAll().isEmpty());
    }

    @Test
    public void aBatchTheServerRefusesIsSentWholeNextTime() throws Exception {
        home("13200004444");
        String token = SharedPreferencesUtils.getString(SP.token);
        recordOffline();
        // A token the server refuses makes the first batch fail. Restoring the real token before
        // the second broadcast lets the same batch go through in full.
        SharedPreferencesUtils.saveString(SP.token, "expired");
        networkBack();
        idle(1500);
        SharedPreferencesUtils.saveString(SP.token, token);
        networkBack();
        idle(1500);
        assertEquals("4321", server.user("13200004444").movement.get(0).get("steps"));
        assertTrue(FaileUpRunCacheDao.findAll().isEmpty());
    }

    @Test
    public void aRecordKeptWhileABatchIsOnItsWayWaitsForTheNext() throws Exception {
        home("13200005555");
        recordOffline();
        networkBack();
        // Runs only what is already posted on the main looper, so the broadcast starts the batch
        // without waiting for its reply; the row saved next arrives while that batch is in flight.
        shadowOf(Looper.getMainLooper()).idle();
        FaileUpRunBean later = new FaileUpRunBean();
        later.id = System.currentTimeMillis() + 1;
        later.steps = "99";
        later.calories = "3960";
        later.date = "2026-12-02 09:00:00";
        FaileUpRunCacheDao.save(later);
        // Gives the network thread time to answer, and the idle that follows handles the reply;
        // only the later row, with 99 steps, must remain.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, FaileUpRunCacheDao.findAll().size());
        assertEquals("99", FaileUpRunCacheDao.findAll().get(0).steps);
    }

    @Test
    public void aDownloadCountThatCannotBeSentIsKeptForTheBatch() throws Exception {
        MainActivity home = home("13200006666");
        server.stop();
        // The count is sent while the server is down, so it must land in FaileUpCountCacheDao with
        // its media id.
        AiTangCommon.toCount(1, "m_count", home);
        idle(1500);
        assertEquals("m_count", FaileUpCountCacheDao.findAll().get(0).mediaId);
    }

    @Test
    public void aPushedMessageJoinsTheHomeMessages() throws Exception {
        MainActivity home = home("13200002222");
        // Login brings one message from the server; the pushed one must raise the count to 2.
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_num)).getText().toString());
        // EXTRA_EXTRA carries the message's id, sender, type and status as JSON, next to the text
        // in EXTRA_MESSAGE.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "明天上午到店复查")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"m900\",\"fromUser\":\"李店长\",\"type\":\"2\",\"status\":\"0\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle(800);
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_num)).getText().toString());
        // The pushed text must also be written into the cached autoLogin response, not just shown.
        assertTrue(NetCacheDao.find(AiTangNeet.getAutoLogin()).data.contains("明天上午到店复查"));
    }

    @Test
    public void theLocationIsUploadedEveryLocationCycle() throws Exception {
        home("13200003333");
        // The location interval stored at login is "30"; idleFor then moves the main looper clock
        // forward by 30 minutes so the cycle comes due.
        assertEquals("30", SharedPreferencesUtils.getString(SP.dingweitime));
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the registered listeners, and the upload must reach the server with
        // latitude "30.27".
        shadowOf(manager).simulateLocation(fix);
        idle(1500);
        assertEquals(1, server.user("13200003333").locations.size());
        assertEquals("30.27", server.user("13200003333").locations.get(0).get("latitude"));
    }
}
