/*
 * Forwards download events to the callback that DownloadManager holds for the same FileRequest, so
 * a request started with one callback can report to another registered for it. Each event looks
 * that callback up and, if it is non-null and not already the request's callback, makes it the
 * request's callback and passes the event on. Because the request then points at the registered
 * callback, that callback finds itself on lookup and stops forwarding instead of looping.
 */
package com.org.bestcandy.candylover.next.common.network;

import com.org.bestcandy.candylover.next.common.utils.DownloadManager;
import com.org.network.interfaces.HttpCallback;
import com.org.network.request.FileRequest;

import java.io.File;

public class FileDownloadCallback extends HttpCallback<File> {

    @Override
    public void preStart() {
        // With no response or request there is nothing to look up, so the event is dropped.
        if (response == null || response.getRequest() == null) {
            return;
        }
        // The cast expects the request to be a FileRequest; another request type makes it throw.
        FileDownloadCallback cb = DownloadManager.getDownloadCallback((FileRequest) response.getRequest());
        if (cb != response.getRequest().getHttpCallback() && cb != null) {
            response.getRequest().setHttpCallback(cb);
            cb.preStart();
        }
    }

    @Override
    public void onDownloadProgressUpdate(float progressValue) {
        super.onDownloadProgressUpdate(progressValue);

        // A negative progress is passed on as 0, while super has already received the raw value.
        if (progressValue < 0) {
            progressValue = 0.00f;
        }

        if (response == null || response.getRequest() == null) {
            return;
        }
        FileDownloadCallback cb = DownloadManager.getDownloadCallback((FileRequest) response.getRequest());
        if (cb != response.getRequest().getHttpCallback() && cb != null) {
            response.getRequest().setHttpCallback(cb);
            cb.onDownloadProgressUpdate(progressValue);
        }
    }

    @Override
    public void onSuccess(File file) {
        if (response == null || response.getRequest() == null) {
            return;
        }
        FileDownloadCallback cb = DownloadManager.getDownloadCallback((FileRequest) response.getRequest());
        if (cb != response.getRequest().getHttpCallback() && cb != null) {
            response.getRequest().setHttpCallback(cb);
            cb.onSuccess(file);
        }
    }

    @Override
    public void onFailure(String t) {
        if (response == null || response.getRequest() == null) {
            return;
        }
        FileDownloadCallback cb = DownloadManager.getDownloadCallback((FileRequest) response.getRequest());
        if (cb != response.getRequest().getHttpCallback() && cb != null) {
            response.getRequest().setHttpCallback(cb);
            cb.onFailure(t);
        }
    }

    @Override
    public void onFinish() {

    }
}
