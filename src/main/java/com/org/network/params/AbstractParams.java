package com.org.network.params;

import com.org.network.request.AbstractRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A request's parameters, headers and its cookie and cache flags.
 */
public abstract class AbstractParams {

    protected final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    protected final HashMap<String, String> headers = new HashMap<String, String>();
    protected AbstractRequest<?> request;
    private boolean cookieSupport = true;
    private boolean cacheSupport = false;
    private long cacheEffectiveTimes = 0;

    public void setRequest(AbstractRequest<?> request) {
        this.request = request;
    }

    public AbstractParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public boolean isCookieSupport() {
        return cookieSupport;
    }

    public boolean isCacheSupport() {
        return cacheSupport;
    }

    public AbstractParams setIsCookieSupport(boolean cookieSupport) {
        this.cookieSupport = cookieSupport;
        return this;
    }

    public AbstractParams setIsCacheSupport(boolean cacheSupport) {
        this.cacheSupport = cacheSupport;
        return this;
    }

    /** How long a cached response stays valid, in milliseconds. */
    public long getCacheEffectiveTimes() {
        return cacheEffectiveTimes;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /** The query string (Get, Download) or the body (Post, Upload); null when there is none. */
    public abstract String paramsText();
}
