/*
 * Checks under Robolectric that LocationUtils passes a GPS fix from Android's LocationManager to a
 * registered LtlngFeedback exactly once, with its coordinates intact, even when the same fix is
 * simulated twice.
 */
package com.org.bestcandy.candylover.next.modules.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    @Test
    public void aGpsFixFromTheLocationManagerReachesTheFeedbackOnce() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Without this the GPS provider counts as disabled, and a client that requests updates
        // only from enabled providers would never get the fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<PPPLocation> fixes = new ArrayList<PPPLocation>();
        LocationUtils.registerLocationfeedback(new LtlngFeedback() {
            @Override
            public void onLtlngFeed(PPPLocation location) {
                fixes.add(location);
            }

            @Override
            public void onLtlngError(String msg) {
            }
        });
        // Called after the feedback is registered, so the first fix already has a receiver.
        LocationUtils.getLocation();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // Runs the main looper, where location callbacks are posted; without it the fix would not
        // yet have reached the feedback when the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        // A second identical fix; the size check below requires that it adds nothing, so
        // LocationUtils must stop or ignore updates after the first one.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        // The 1e-9 tolerance only absorbs double rounding, so the coordinates must pass through
        // unchanged.
        assertEquals(22.54, fixes.get(0).Latitude, 1e-9);
        assertEquals(113.93, fixes.get(0).Longitude, 1e-9);
    }
}
