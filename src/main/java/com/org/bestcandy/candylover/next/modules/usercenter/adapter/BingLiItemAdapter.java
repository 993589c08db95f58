/*
 * A list row for a MedicalRecordBean that shows its time and number with an arrow icon. The click
 * listener is attached once to ll_click in the constructor. Each bind stores the current bean in
 * that view's tag, so the shared listener can read which record was tapped.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.MedicalRecordBean;

public class BingLiItemAdapter extends ViewHolder {
    @Injection
    private TextView tv_item1, tv_item2;
    @Injection
    private ImageView iv_next;
    @Injection
    private LinearLayout ll_click;

    public BingLiItemAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        setContentView(R.layout.lan_user_information_all_item);
        InjectionInit.init(this, holder);
        // One listener serves every bind of this row, so the tag set in setData is what tells
        // records apart.
        ll_click.setOnClickListener(listener);
    }

    @Override
    public void setData(int position, Object data) {
        MedicalRecordBean mrb = (MedicalRecordBean) data;
        // The tag is replaced on each bind, so it always holds the bean shown now.
        ll_click.setTag(mrb);
        tv_item2.setText(mrb.number);
        tv_item1.setText(mrb.time);
        iv_next.setVisibility(View.VISIBLE);
    }

}
