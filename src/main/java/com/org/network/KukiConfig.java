package com.org.network;

import android.content.Context;

import java.io.File;

/**
 * The library's settings: cookie store, multipart boundary and the cache and download folders.
 */
public class KukiConfig {

    private static final String BOUNDARY = "----KukiFormBoundary3f9a0c2e71";
    private static String cookie;
    private static File cacheRoot;
    private static File downloadRoot;

    static void init(Context context) {
        cacheRoot = new File(context.getCacheDir(), "kuki");
        File external = context.getExternalFilesDir("download");
        downloadRoot = external != null ? external : new File(context.getFilesDir(), "download");
        cacheRoot.mkdirs();
        downloadRoot.mkdirs();
    }

    /** Keeps the last Set-Cookie value; null leaves the stored one. */
    public static void saveCookie(String value) {
        if (value != null) {
            cookie = value;
        }
    }

    public static String getCookie() {
        return cookie == null ? "" : cookie;
    }

    public static String boundryText() {
        return BOUNDARY;
    }

    /** The disk cache folder, or null before init. */
    public static String cacheRootDirectory() {
        return cacheRoot == null ? null : cacheRoot.getPath();
    }

    public static String downloadRootDirectory() {
        return downloadRoot.getPath();
    }
}
