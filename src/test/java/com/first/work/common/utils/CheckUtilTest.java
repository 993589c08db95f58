package com.first.work.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckUtilTest {

    @Test
    public void phoneIsElevenDigitsStartingWithOneAndThreeToNine() {
        assertTrue(CheckUtil.checkPHONE("13812345678"));
        assertTrue(CheckUtil.checkPHONE("19912345678"));
        assertFalse(CheckUtil.checkPHONE("12812345678"));
        assertFalse(CheckUtil.checkPHONE("1381234567"));
        assertFalse(CheckUtil.checkPHONE("138123456789"));
        assertFalse(CheckUtil.checkPHONE("1381234567a"));
        assertFalse(CheckUtil.checkPHONE(""));
        assertFalse(CheckUtil.checkPHONE(null));
    }
}
