/*
 * Checks that SharedPreferencesUtils returns -1, "" and 1.0f for keys never stored. It also checks
 * that the helper keeps the file from its first getSharedPreferences call: after asking for
 * "second", a value saved earlier still reads back, and the Context finds it in the "first" file.
 */
package com.first.work.sharedpreferences.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesUtilsTest {

    @Test
    public void absentKeysReadAsTheirMarkersAndTheFirstFileIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.getSharedPreferences(context, "first");
        assertEquals(-1, SharedPreferencesUtils.getint("never"));
        assertEquals("", SharedPreferencesUtils.getString("never"));
        assertEquals(1.0f, SharedPreferencesUtils.getfloat("never"), 0f);

        SharedPreferencesUtils.saveString("token", "abc");
        SharedPreferencesUtils.getSharedPreferences(context, "second");
        assertEquals("abc", SharedPreferencesUtils.getString("token"));
        assertEquals("abc", context.getSharedPreferences("first", Context.MODE_PRIVATE).getString("token", null));
    }
}
