package com.org.bestcandy.candylover.next.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.org.bestcandy.candylover.next.modules.tts.ui.TextActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BActivityTest {

    @After
    public void clearSetting() {
        // Clears the property after each test, so the default base holds again for the next one.
        System.clearProperty(AiTangNeet.SERVER_PROPERTY);
    }

    @Test
    public void aPhoneIsNotLand() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        assertFalse(activity.isLand);
        assertSame(activity, activity.mContext);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aPadIsLand() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        assertTrue(activity.isLand);
    }

    @Test
    public void urlsFollowTheServerSetting() {
        assertEquals("http://127.0.0.1:8080/login", AiTangNeet.getLoadUrl());
        System.setProperty(AiTangNeet.SERVER_PROPERTY, "http://127.0.0.1:9999/api");
        // Each path is appended after a slash to whatever base the property holds, including one
        // that has its own path such as /api.
        assertEquals("http://127.0.0.1:9999/api/login", AiTangNeet.getLoadUrl());
        assertEquals("http://127.0.0.1:9999/api/autoLogin", AiTangNeet.getAutoLogin());
    }
}
