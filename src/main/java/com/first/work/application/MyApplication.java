package com.first.work.application;

import android.app.Application;
import android.content.Context;

import com.first.work.screen.utils.ScreenUtils;

/**
 * Base application: keeps the context that the library's context-free utilities use.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ScreenUtils.init(context);
    }

    public static Context getContext() {
        return context;
    }
}
