/*
 * Binds a DrugBean into the lan_user_information_all_item row, with the drug name in tv_item1 and
 * its duration in tv_item2.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.DrugBean;

/**
 * 用药记录
 *
 */
public class DrugUseAdapter extends ViewHolder {
    @Injection
    private TextView tv_item1, tv_item2;

    public DrugUseAdapter(Context context) {
        mContext = context;
        setContentView(R.layout.lan_user_information_all_item);
        // The two @Injection TextViews are null until this call fills them.
        InjectionInit.init(this, holder);

    }

    @Override
    public void setData(int position, Object data) {
        DrugBean db = (DrugBean) data;
        tv_item1.setText(db.name);
        tv_item2.setText(db.duration);

    }

}
