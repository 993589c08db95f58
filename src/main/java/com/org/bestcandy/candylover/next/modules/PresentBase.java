package com.org.bestcandy.candylover.next.modules;

import android.content.Context;

/**
 * Base of the presenters: holds the context and loads the screen's data.
 */
public abstract class PresentBase {

    protected Context context;

    public PresentBase(Context context) {
        this.context = context;
    }

    public abstract void loadData();
}
