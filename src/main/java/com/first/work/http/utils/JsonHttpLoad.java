/*
 * Sends a JSON body by POST through one process-wide Volley queue and decodes the reply as text. A
 * reply goes to onSuccess. Volley errors are sorted into onOverTime, onFail with the status code,
 * or onError with a message. ImageHttpLoad reuses the same queue through queue(Context). Each
 * request gets a single attempt of fifteen seconds, with no retry and no caching.
 */
package com.first.work.http.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * POSTs a JSON body with Volley and hands the response text to an HttpCallBack.
 */
public class JsonHttpLoad {

    /**
     * Per-attempt socket timeout in milliseconds, fed to the retry policy below.
     */
    public static final int TIMEOUT_MS = 15000;

    /**
     * Created on first use and shared by every request in the process.
     */
    private static RequestQueue queue;

    /**
     * Synchronized so two first calls at once cannot build two queues. The application context
     * keeps the queue from holding an activity.
     */
    static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public static void jsonObjectLoad(Context context, String url, JSONObject body, final HttpCallBack callBack) {
        // A null body sends no body; otherwise the JSONObject's text is sent. JsonRequest sends it
        // with a JSON content type.
        Request<String> request = new JsonRequest<String>(Request.Method.POST, url, body == null ? null : body.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callBack.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The order matters. A timeout is checked first. A ServerError needs a
                        // networkResponse to read the status, and one without it falls to the last
                        // branch. For example, a 500 reply gives onFail("服务器错误 500").
                        if (error instanceof TimeoutError) {
                            callBack.onOverTime();
                        } else if (error instanceof ServerError && error.networkResponse != null) {
                            callBack.onFail("服务器错误 " + error.networkResponse.statusCode);
                        } else if (error instanceof NoConnectionError) {
                            callBack.onError("网络连接失败");
                        } else {
                            // String.valueOf turns a null message into the text "null" instead of
                            // passing null.
                            callBack.onError(String.valueOf(error.getMessage()));
                        }
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header, or UTF-8 when the header
                    // names none. For example, "text/html; charset=GBK" is decoded as GBK.
                    String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset name fails the request and reaches onError through the
                    // last branch of the error listener.
                    return Response.error(new VolleyError(e));
                }
            }
        };
        request.setShouldCache(false);
        // Zero retries with multiplier 1 give one attempt of TIMEOUT_MS. After that the
        // TimeoutError leads to onOverTime.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        queue(context).add(request);
    }
}
