package com.first.work.http.utils;

/**
 * Mutable global flag; defaults to development mode until set false.
 */
public class IsDebug {
    /**
     * 标记是否开发模式 true 为开发  false 为发布
     */
    public static boolean IsDebugStatus = true;
}
