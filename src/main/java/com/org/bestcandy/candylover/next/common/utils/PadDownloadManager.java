/*
 * Tracks running xUtils HttpHandler downloads and their RequestCallBack objects in static tables
 * keyed by a hash of URL plus file path, and every access is synchronized on the class. A file
 * counts as finished when its length reaches the total saved in the "padd" preferences, the same
 * store and key scheme DownloadManager uses. Finished files are reported as existing and never
 * registered. stop cancels a handler without removing it, so removeRequest is still needed to free
 * its key.
 */
package com.org.bestcandy.candylover.next.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.org.bestcandy.candylover.next.application.CandyApplication;

import java.io.File;
import java.util.HashMap;

/**
 * 下载的控制工具类
 */
public class PadDownloadManager {

    public static void Clear() {
        // Wipes every saved length in the shared "padd" file, including those written through
        // DownloadManager, so isFileDownloaded returns false for all files until lengths are saved
        // again.
        sp.edit().clear().commit();
    }

    private PadDownloadManager() {
    }

    private static HashMap<Integer, HttpHandler> maps = new HashMap<Integer, HttpHandler>();
    private static HashMap<Integer, RequestCallBack<File>> callbacks = new HashMap<Integer, RequestCallBack<File>>();
    private static SharedPreferences sp = CandyApplication.getApplication().getSharedPreferences("padd", Context.MODE_PRIVATE);

    /**
     * 保存下载
     *
     * @return 是否保存成功。成功的意思是不存在的，存在了返回false
     */
    public synchronized static boolean saveRequest(HttpHandler request, String url, File file) {
        // For a finished file nothing is registered, yet true is returned, the same answer a fresh
        // registration gives.
        if (!isFileDownloaded(file)) {
            int keyId = getRequestKeyId(url, file);
            if (maps.get(keyId) != null) {
                // The duplicate handler is not stored; its callback is moved onto the handler
                // already registered, so the newest caller receives progress.
                setDownloadCallback(url, file, request.getRequestCallBack());
                return false;
            } else {
                maps.put(keyId, request);
                return true;
            }
        }
        return true;
    }

    public synchronized static void removeRequest(String url, File file) {
        int keyId = getRequestKeyId(url, file);
        maps.remove(keyId);
    }

    /**
     * The same url and path always give the same key, and distinct pairs whose joined strings
     * share a hashCode would share one slot.
     */
    protected static int getRequestKeyId(String url, File file) {
        String key = url + file.getPath();
        return key.hashCode();
    }

    /**
     * 判断request是否已存在 true：已存在
     *
     * @return
     */
    public synchronized static boolean isRequestExisted(String url, File file) {
        if (!isFileDownloaded(file)) {
            int keyId = getRequestKeyId(url, file);
            return maps.get(keyId) != null;
        }
        // True here means the file is already complete, not that a handler exists.
        return true;
    }

    public synchronized static void setDownloadCallback(String url, File file, RequestCallBack<File> callback) {

        int keyId = getRequestKeyId(url, file);
        HttpHandler tr = maps.get(keyId);
        if (null != tr)
            tr.setRequestCallBack(callback);
        // Stored even when no handler is registered, and removeRequest leaves this entry in place.
        callbacks.put(keyId, callback);
    }

    public synchronized static RequestCallBack getDownloadCallback(String url, File file) {
        int keyId = getRequestKeyId(url, file);
        return callbacks.get(keyId);
    }

    public synchronized static boolean isFileDownloaded(File file) {
        String filePath = "" + file.getPath().hashCode();
        long fileMax = sp.getLong(filePath, 0);
        return fileMax > 0 && file.length() >= fileMax;
    }

    /**
     * 保存总长度 仅仅保存一次
     *
     * @param file
     * @param length
     */
    public synchronized static void saveFileMax(File file, long length) {
        String filePath = "" + file.getPath().hashCode();
        long fileMax = sp.getLong(filePath, 0);
        if (fileMax == 0) {
            sp.edit().putLong(filePath, length).commit();
        }
    }

    public synchronized static void stop(String url, File file) {
        int key = getRequestKeyId(url, file);
        HttpHandler httpHandler = maps.get(key);
        if (httpHandler != null) {
            // The entry stays in maps after cancel, so isRequestExisted keeps answering true until
            // removeRequest runs.
            httpHandler.cancel();
        }
    }
}
