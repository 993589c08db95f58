package com.first.work.http.utils;

/**
 * Outcome of a JsonHttpLoad request, called on the main thread.
 */
public interface HttpCallBack {

    /** The response body. */
    void onSuccess(String result);

    /** The server answered with an error status. */
    void onFail(String msg);

    /** No connection, or the response could not be read. */
    void onError(String msg);

    /** No answer in time. */
    void onOverTime();
}
