package com.org.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.org.network.exception.KukiHttpException;
import com.org.network.executor.SmartExecutor;
import com.org.network.impl.url.URLConnectionClient;
import com.org.network.interfaces.HttpCallback;
import com.org.network.request.AbstractRequest;
import com.org.network.response.Response;

import java.io.File;

/**
 * Runs requests on a SmartExecutor pool. The request's callback hears preStart, progress, the
 * parsed data or the failure message, and the finish, on the main thread.
 */
public abstract class KukiClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SmartExecutor executor;

    /** Sets up KukiConfig's folders; safe to call again. */
    public static void init(Context context) {
        KukiConfig.init(context.getApplicationContext());
    }

    public static KukiClient createDefault() {
        KukiClient client = new URLConnectionClient();
        client.executor = SmartExecutor.createDefault();
        return client;
    }

    public static KukiClient createWithPoolsize(int size) {
        KukiClient client = new URLConnectionClient();
        client.executor = SmartExecutor.createWithCoreSize(size);
        return client;
    }

    public <T> void executeAsync(final AbstractRequest<T> request, final HttpCallback<T> callback) {
        bind(request, callback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    /** Runs the request on the calling thread; the callbacks still go to the main thread. */
    public <T> void execute(AbstractRequest<T> request, HttpCallback<T> callback) {
        bind(request, callback);
        perform(request);
    }

    private <T> void bind(AbstractRequest<T> request, HttpCallback<T> callback) {
        Response<T> response = new Response<T>(request);
        request.setResponse(response);
        if (callback != null) {
            callback.setResponse(response);
            request.setHttpCallback(new MainThreadCallback<T>(callback));
        }
    }

    private <T> void perform(final AbstractRequest<T> request) {
        try {
            File cached = request.getSpecifyFile();
            if (request.isCacheSupport() && cached != null && cached.exists()
                    && System.currentTimeMillis() - cached.lastModified() < request.cacheEffectiveTimes()) {
                request.getDataParser().readDataFromDisk(cached);
            } else {
                connectToNetwork(request);
            }
            final T data = request.getDataParser().getData();
            deliver(request, new Event<T>() {
                @Override
                void to(HttpCallback<T> cb) {
                    cb.onSuccess(data);
                    cb.onFinish();
                }
            });
        } catch (final KukiHttpException e) {
            deliver(request, new Event<T>() {
                @Override
                void to(HttpCallback<T> cb) {
                    cb.onFailure(e.getMessage());
                    cb.onFinish();
                }
            });
        }
    }

    private static <T> void deliver(final AbstractRequest<T> request, final Event<T> event) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                HttpCallback<T> cb = request.getHttpCallback();
                if (cb instanceof MainThreadCallback) {
                    cb = ((MainThreadCallback<T>) cb).target;
                }
                if (cb != null) {
                    event.to(cb);
                }
            }
        });
    }

    private abstract static class Event<T> {
        abstract void to(HttpCallback<T> cb);
    }

    /** Hands the calls that the connection and parsers make on the worker to the main thread. */
    private static class MainThreadCallback<T> extends HttpCallback<T> {
        final HttpCallback<T> target;

        MainThreadCallback(HttpCallback<T> target) {
            this.target = target;
        }

        @Override
        public void preStart() {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    target.preStart();
                }
            });
        }

        @Override
        public void onDownloadProgressUpdate(final float progressValue) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    target.onDownloadProgressUpdate(progressValue);
                }
            });
        }

        @Override
        public void onSuccess(T data) {
            target.onSuccess(data);
        }

        @Override
        public void onFailure(String msg) {
            target.onFailure(msg);
        }

        @Override
        public void onFinish() {
            target.onFinish();
        }
    }

    protected abstract <T> void connectToNetwork(AbstractRequest<T> request) throws KukiHttpException;
}
