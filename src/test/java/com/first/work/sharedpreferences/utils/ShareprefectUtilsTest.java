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
public class ShareprefectUtilsTest {

    @Test
    public void absentKeysReadAsTheirMarkersAndTheFirstFileIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        ShareprefectUtils.getSharedPreferences(context, "first");
        assertEquals(-1, ShareprefectUtils.getint("never"));
        assertEquals("", ShareprefectUtils.getString("never"));
        assertEquals(1.0f, ShareprefectUtils.getfloat("never"), 0f);

        ShareprefectUtils.saveString("token", "abc");
        ShareprefectUtils.getSharedPreferences(context, "second");
        assertEquals("abc", ShareprefectUtils.getString("token"));
        assertEquals("abc", context.getSharedPreferences("first", Context.MODE_PRIVATE).getString("token", null));
    }
}
