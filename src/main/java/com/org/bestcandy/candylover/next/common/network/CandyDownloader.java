/*
 * Routes file downloads and other requests through one shared KukiClient that a static block
 * creates when the class is first used. The four download overloads differ only in whether the
 * target is a file name or a File and whether params are attached. Each builds a CandyFileRequests
 * in Download mode, queues it with executeAsync and returns it, so the caller keeps a handle while
 * the callback gets the result.
 */
package com.org.bestcandy.candylover.next.common.network;

import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.network.requests.CandyFileRequests;
import com.org.network.KukiClient;
import com.org.network.enums.RequestMethod;
import com.org.network.interfaces.HttpCallback;
import com.org.network.params.AbstractParams;
import com.org.network.request.AbstractRequest;
import com.org.network.request.FileRequest;

import java.io.File;

public class CandyDownloader {
    /**
     * Shared by every method; set once in the static block.
     */
    private static KukiClient mClient;

    static{
        // KukiClient.init gets the application before any client is created; the client is then
        // built with a pool size of 3.
        KukiClient.init(CandyApplication.getApplication());
        mClient = KukiClient.createWithPoolsize(3);
    }


    public static FileRequest download(String url, String downloadName, HttpCallback<File> callback) {
        CandyFileRequests request = new CandyFileRequests(url, downloadName, RequestMethod.Download);
        mClient.executeAsync(request, callback);
        return request;
    }

    /**
     * Same as the name-based download, but params are set on the request before it is queued.
     */
    public static FileRequest download(String url, AbstractParams params, String downloadName, HttpCallback<File> callback) {
        CandyFileRequests request = new CandyFileRequests(url, downloadName, RequestMethod.Download);
        request.setParams(params);
        mClient.executeAsync(request, callback);
        return request;
    }

    public static FileRequest download(String url, File downloadFile, HttpCallback<File> callback) {
        CandyFileRequests request = new CandyFileRequests(url, downloadFile, RequestMethod.Download);
        mClient.executeAsync(request, callback);
        return request;
    }

    public static FileRequest download(String url, AbstractParams params, File downloadFile, HttpCallback<File> callback) {
        CandyFileRequests request = new CandyFileRequests(url, downloadFile, RequestMethod.Download);
        request.setParams(params);
        mClient.executeAsync(request, callback);
        return request;
    }


    public static <T> AbstractRequest<T> executeAsync(AbstractRequest<T> request, HttpCallback<T> callback) {
        mClient.executeAsync(request, callback);
        return request;
    }

    /**
     * Hands the request to mClient.execute instead of executeAsync; the request is returned the
     * same way.
     */
    public static <T> AbstractRequest<T> execute(AbstractRequest<T> request, HttpCallback<T> callback) {
        mClient.execute(request, callback);
        return request;
    }
}
