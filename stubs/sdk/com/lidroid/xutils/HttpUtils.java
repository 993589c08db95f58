/* Replacement for xUtils 2 (not served by any registry): starts resumable downloads, each on its own thread. */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

    /**
     * Downloads url into target. With autoResume an existing file is continued with a Range
     * request; autoRename (naming the file from the response) is not supported and is ignored.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>(callBack);
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.download(url, new File(target), autoResume);
            }
        }, "xutils-download").start();
        return handler;
    }
}
