/*
 * Keeps process-wide static tables of running FileRequests and their callbacks, both keyed by a
 * hash of the request URL joined with its target file path. It also keeps a preferences file
 * recording each file's expected full length. Callers register a request with saveRequest, attach
 * progress through setDownloadCallback, and release the key with removeRequest or stop.
 * PadDownloadManager uses the same "padd" preferences file and the same length keys, so each sees
 * lengths the other saved.
 */
package com.org.bestcandy.candylover.next.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.network.FileDownloadCallback;
import com.org.network.request.FileRequest;

import java.io.File;
import java.util.HashMap;

/**
 * 下载的控制工具类
 */
public class DownloadManager {


    private DownloadManager() {
    }

    /**
     * Requests for the same URL and file share one slot, and so can distinct pairs whose joined
     * strings have the same hashCode.
     */
    private static HashMap<Integer, FileRequest> maps = new HashMap<Integer, FileRequest>();
    private static HashMap<Integer, FileDownloadCallback> callbacks = new HashMap<Integer, FileDownloadCallback>();
    private static SharedPreferences sp = CandyApplication.getApplication().getSharedPreferences("padd", Context.MODE_PRIVATE);

    /**
     * 保存下载
     *
     * @return 是否保存成功。成功的意思是不存在的，存在了返回false
     */
    public static boolean saveRequest(FileRequest request) {
        int keyId = getRequestKeyId(request);
        if (maps.get(keyId) != null)
            return false;
        else {
            maps.put(keyId, request);
            return true;
        }
    }

    public static void removeRequest(FileRequest request) {
        int keyId = getRequestKeyId(request);
        maps.remove(keyId);
    }

    /**
     * Stops the request running for the same url and file and frees its key. Its callback is
     * detached first, so the stopped request reports nothing more; its bytes stay for a resume.
     */
    public static void stop(FileRequest request) {
        // The lookup is by key, so the argument may be a new object describing the same download
        // rather than the running one.
        FileRequest running = maps.remove(getRequestKeyId(request));
        if (running != null) {
            running.setHttpCallback(null);
            running.stopConnAsync();
        }
    }

    protected static int getRequestKeyId(FileRequest request) {
        // Calls getSpecifyFile, so the request must resolve to a file; for a CandyFileRequests
        // without an explicit path, this call also fixes its generated name.
        String key = request.getURL() + request.getSpecifyFile().getPath();
        return key.hashCode();
    }

    /**
     * 判断request是否已存在 true：已存在
     *
     * @return
     */
    public static boolean isRequestExisted(FileRequest request) {
        int keyId = getRequestKeyId(request);
        return maps.get(keyId) != null;
    }

    public static void setDownloadCallback(FileRequest download, FileDownloadCallback callback) {

        int keyId = getRequestKeyId(download);
        FileRequest tr = maps.get(keyId);
        if (null != tr)
            tr.setHttpCallback(callback);
        // The callback is stored even when no request is registered, and removeRequest does not
        // delete it, so getDownloadCallback keeps returning it for that key.
        callbacks.put(keyId, callback);
    }

    public static FileDownloadCallback getDownloadCallback(FileRequest request) {
        int keyId = getRequestKeyId(request);
        return callbacks.get(keyId);
    }

    public static synchronized boolean isFileDownloaded(File file) {
        // The preference key is the decimal hashCode of the path, not the path itself.
        String filePath = "" + file.getPath().hashCode();
        long fileMax = sp.getLong(filePath, 0);
        // Example: 1000 saved and 1000 on disk gives true; nothing saved reads as 0 and gives
        // false whatever the size.
        return fileMax > 0 && file.length() >= fileMax;
    }

    /**
     * 保存总长度 仅仅保存一次
     *
     * @param file
     * @param length
     */
    public static synchronized void saveFileMax(File file, long length) {
        String filePath = "" + file.getPath().hashCode();
        long fileMax = sp.getLong(filePath, 0);
        // The first value wins; later calls are ignored while a nonzero length is stored, and
        // commit writes synchronously.
        if (fileMax == 0) {
            sp.edit().putLong(filePath, length).commit();
        }
    }
}
