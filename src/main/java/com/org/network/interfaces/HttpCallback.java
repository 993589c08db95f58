package com.org.network.interfaces;

import com.org.network.response.Response;

/**
 * What a request reports: start, download progress (0..1), the parsed data or a failure, and its
 * end. KukiClient delivers these on the main thread.
 */
public abstract class HttpCallback<T> {

    /** The response of the request this callback was given to; set before preStart. */
    protected Response<T> response;

    public void setResponse(Response<T> response) {
        this.response = response;
    }

    public abstract void preStart();

    public void onDownloadProgressUpdate(float progressValue) {
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(String msg);

    public abstract void onFinish();
}
