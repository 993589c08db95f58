/*
 * A Volley string request whose body is not built here. MultiPartStack asks it for
 * getStringUploads and getFileUploads and writes those maps as form parts. Both return empty maps
 * here, so a caller subclasses and overrides them to send anything. The reply bytes are decoded as
 * text and handed to the listener, and caching is off.
 */
package com.first.work.http.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose body MultiPartStack sends as multipart/form-data: the string fields and the
 * files that the caller's overrides give.
 */
public class MultiPartStringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public MultiPartStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // Turned off so an upload's reply is neither stored nor served again from the cache.
        setShouldCache(false);
    }

    public Map<String, File> getFileUploads() {
        return new HashMap<String, File>();
    }

    public Map<String, String> getStringUploads() {
        return new HashMap<String, String>();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // The charset comes from Content-Type, or UTF-8 when the header names none.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset does not fail the request, unlike in JsonHttpLoad. The bytes are
            // decoded with the platform's default charset instead.
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this on the main thread with the decoded text.
        listener.onResponse(response);
    }
}
