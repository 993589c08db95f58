/*
 * Shows one BingLi image in the view_bingli_phone layout. Each bind hands the item's imageUrl, the
 * ImageButton and the default head drawable to ImageHttpLoad.imageLoad in a single call.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.http.utils.ImageHttpLoad;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.binglibean.BingLi;

public class BingLiPhoneAdapter extends ViewHolder {
    @Injection
    private ImageButton tv_bingli;


    public BingLiPhoneAdapter(Context context, View.OnClickListener select) {
        mContext = context;
        setContentView(R.layout.view_bingli_phone);
        InjectionInit.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        BingLi bb = (BingLi) data;
        // The default head drawable is passed into the loader rather than set on the button
        // beforehand.
        ImageHttpLoad.imageLoad(mContext, bb.imageUrl, tv_bingli, R.drawable.phone_default_head);
    }
}
