/*
 * Replacement for xUtils 2 (not served by any registry): a running download. It reports to whichever callback it
 * holds at the moment of each report; cancel stops it and leaves the bytes written so far.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long PROGRESS_INTERVAL_MS = 200;

    private volatile RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public void setRequestCallBack(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    /**
     * Only sets a flag, so the copy loop stops at its next chunk and queued or later reports are
     * dropped without the callback hearing of it; xUtils 2 also aborts the request and calls the
     * callback's onCancelled.
     */
    public void cancel() {
        cancelled = true;
    }

    @SuppressWarnings("unchecked")
    public void download(String url, File target, boolean autoResume) {
        post(new Report<T>() {
            void to(RequestCallBack<T> cb) {
                cb.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            long existing = autoResume && target.exists() ? target.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            final int code = conn.getResponseCode();
            // A 416 on a resumed download counts as a finished file and is reported as success;
            // xUtils 2 instead fails it with an HttpException.
            if (code == 416 && existing > 0) {
                succeed((T) target);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(new HttpException("HTTP " + code));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? existing : 0;
            long length = conn.getContentLength();
            final long total = length < 0 ? -1 : done + length;
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                long last = 0;
                while ((n = in.read(buf)) != -1) {
                    if (cancelled) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= PROGRESS_INTERVAL_MS) {
                        last = now;
                        progress(total, done);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            progress(total, done);
            succeed((T) target);
        } catch (IOException e) {
            if (!cancelled) {
                fail(new HttpException(String.valueOf(e.getMessage())));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void progress(final long total, final long current) {
        post(new Report<T>() {
            void to(RequestCallBack<T> cb) {
                cb.onLoading(total, current, false);
            }
        });
    }

    private void succeed(final T result) {
        post(new Report<T>() {
            void to(RequestCallBack<T> cb) {
                cb.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private void fail(final HttpException e) {
        post(new Report<T>() {
            void to(RequestCallBack<T> cb) {
                cb.onFailure(e, e.getMessage());
            }
        });
    }

    private void post(final Report<T> report) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                RequestCallBack<T> cb = callBack;
                if (!cancelled && cb != null) {
                    report.to(cb);
                }
            }
        });
    }

    private abstract static class Report<T> {
        abstract void to(RequestCallBack<T> cb);
    }
}
