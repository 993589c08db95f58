package com.org.bestcandy.candylover.next.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the activities that hold support fragments: sets mContext and isLand like BActivity.
 */
public class BFragmentActivity extends FragmentActivity {

    protected Context mContext;

    protected boolean isLand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isLand = AiTangCommon.isPad(this);
    }
}
