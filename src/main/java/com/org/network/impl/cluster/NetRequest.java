/*
 * Static entry points that build a typed request for a URL and method, attach optional params, and
 * hand it to one shared client to run asynchronously. init must run first because it stores the
 * client every other method uses; a request method called before it throws a NullPointerException
 * on the null mClient. Most methods return the submitted request so callers keep a handle to it.
 */
package com.org.network.impl.cluster;

import android.content.Context;
import android.graphics.Bitmap;

import com.org.network.KukiClient;
import com.org.network.enums.RequestMethod;
import com.org.network.interfaces.HttpCallback;
import com.org.network.params.AbstractParams;
import com.org.network.request.AbstractRequest;
import com.org.network.request.BitmapRequest;
import com.org.network.request.FileRequest;
import com.org.network.request.StringRequest;

import java.io.File;

public class NetRequest {

    /**
     * Shared by all calls; set only by init, and replaced if init runs again.
     */
    private static KukiClient mClient;

    private NetRequest() {
    }

    public static void init(Context context) {
        KukiClient.init(context);
        mClient = KukiClient.createDefault();
    }

    /**
     * Builds a POST StringRequest; params are set before submission, so they are in place when the
     * client executes it.
     */
    public static StringRequest post(String url, AbstractParams params, HttpCallback<String> callback) {
        StringRequest request = new StringRequest(url, RequestMethod.Post);
        request.setParams(params);
        mClient.executeAsync(request, callback);

        return request;
    }

    /**
     * Same flow as post with the GET method; the callback receives the body as a String.
     */
    public static StringRequest get(String url, AbstractParams params, HttpCallback<String> callback) {
        StringRequest request = new StringRequest(url, RequestMethod.Get);
        request.setParams(params);
        mClient.executeAsync(request, callback);

        return request;
    }

    /**
     * Download overloads without params skip setParams entirely.
     */
    public static BitmapRequest downloadBitmap(String url, String downloadName, HttpCallback<Bitmap> callback) {
        BitmapRequest request = new BitmapRequest(url, downloadName, RequestMethod.Download);
        mClient.executeAsync(request, callback);

        return request;
    }

    public static BitmapRequest downloadBitmap(String url, AbstractParams params, String downloadName, HttpCallback<Bitmap> callback) {
        BitmapRequest request = new BitmapRequest(url, downloadName, RequestMethod.Download);
        request.setParams(params);
        mClient.executeAsync(request, callback);

        return request;
    }

    public static BitmapRequest downloadBitmap(String url, File downloadFile, HttpCallback<Bitmap> callback) {
        BitmapRequest request = new BitmapRequest(url, downloadFile, RequestMethod.Download);
        mClient.executeAsync(request, callback);

        return request;
    }

    /**
     * Unlike the other overloads this one returns nothing, so the caller gets no reference to the
     * submitted request.
     */
    public static void downloadBitmap(String url, AbstractParams params, File downloadFile, HttpCallback<Bitmap> callback) {
        BitmapRequest request = new BitmapRequest(url, downloadFile, RequestMethod.Download);
        request.setParams(params);
        mClient.executeAsync(request, callback);
    }

    /**
     * FileRequest variants mirror the bitmap ones, taking either a name string or a File target,
     * and deliver a File to the callback.
     */
    public static FileRequest downloadFile(String url, String downloadName, HttpCallback<File> callback) {
        FileRequest request = new FileRequest(url, downloadName, RequestMethod.Download);
        mClient.executeAsync(request, callback);

        return request;
    }

    public static FileRequest downloadFile(String url, AbstractParams params, String downloadName, HttpCallback<File> callback) {
        FileRequest request = new FileRequest(url, downloadName, RequestMethod.Download);
        request.setParams(params);
        mClient.executeAsync(request, callback);

        return request;
    }

    public static FileRequest downloadFile(String url, File downloadFile, HttpCallback<File> callback) {
        FileRequest request = new FileRequest(url, downloadFile, RequestMethod.Download);
        mClient.executeAsync(request, callback);

        return request;
    }

    public static FileRequest downloadFile(String url, AbstractParams params, File downloadFile, HttpCallback<File> callback) {
        FileRequest request = new FileRequest(url, downloadFile, RequestMethod.Download);
        request.setParams(params);
        mClient.executeAsync(request, callback);

        return request;
    }

    /**
     * Upload also yields a StringRequest; only the RequestMethod differs from post.
     */
    public static StringRequest upload(String url, AbstractParams params, HttpCallback<String> callback) {
        StringRequest request = new StringRequest(url, RequestMethod.Upload);
        request.setParams(params);
        mClient.executeAsync(request, callback);

        return request;
    }

    /**
     * Generic pass-through for request types the helpers above do not cover; the type parameter
     * ties the request to a callback of the same result type.
     */
    public static <T> AbstractRequest<T> executeAsync(AbstractRequest<T> request, HttpCallback<T> callback) {
        mClient.executeAsync(request, callback);
        return request;
    }

}
