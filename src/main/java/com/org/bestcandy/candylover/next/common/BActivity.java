package com.org.bestcandy.candylover.next.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's activities: sets mContext and the pad flag isLand, then calls the
 * onCreate(Context) hook.
 */
public class BActivity extends Activity {

    protected Context mContext;

    /** True on a pad (large or larger screen): the *Lan screens are used. */
    protected boolean isLand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isLand = AiTangCommon.isPad(this);
        onCreate(this);
    }

    protected void onCreate(Context mContext) {
    }
}
