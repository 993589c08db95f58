package com.first.work.common.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /** True for null, "" and white space only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
