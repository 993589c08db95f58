package com.org.network.response;

import com.org.network.request.AbstractRequest;

import java.util.HashMap;

/**
 * Status, length and headers of a request's response.
 */
public class Response<T> {

    private final AbstractRequest<T> request;
    private final HashMap<String, String> headers = new HashMap<String, String>();
    private int httpCode;
    private int contentLength = -1;

    public Response(AbstractRequest<T> request) {
        this.request = request;
    }

    public AbstractRequest<T> getRequest() {
        return request;
    }

    public Response<T> setHttpCode(int httpCode) {
        this.httpCode = httpCode;
        return this;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public Response<T> setContentLength(int contentLength) {
        this.contentLength = contentLength;
        return this;
    }

    /** -1 when the server gave no length. */
    public int getContentLength() {
        return contentLength;
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public String getHeader(String key) {
        return headers.get(key);
    }
}
