/*
 * Shows one BingLi image in a list row. Each bind puts a default head picture on the ImageButton
 * and then has BiggerLoader load the item's imageUrl into it.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.binglibean.BingLi;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.BiggerLoader;

public class BingLiAdapter extends ViewHolder {
    @Injection
    private ImageButton tv_bingli;


    public BingLiAdapter(Context context, View.OnClickListener select) {
        mContext = context;
        setContentView(R.layout.view_bingli);
        // The @Injection field tv_bingli stays null until this call fills it, so nothing earlier
        // in the constructor may touch it.
        InjectionInit.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        BingLi bb = (BingLi) data;
        // The placeholder goes on first, so a reused row does not keep the previous item's picture
        // while the new one loads.
        tv_bingli.setImageResource(R.drawable.phone_default_head);
        BiggerLoader.loadImage(bb.imageUrl, tv_bingli);
    }
}
