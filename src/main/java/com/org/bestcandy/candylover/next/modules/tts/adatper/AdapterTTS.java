/*
 * Row holder that shows one string in a list: the constructor inflates the row layout, binds the
 * injected text view and attaches the caller's click listener, and setData stores each string as
 * both text and tag so the listener can read it back.
 */
package com.org.bestcandy.candylover.next.modules.tts.adatper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;

public class AdapterTTS extends ViewHolder {

    @Injection
    private TextView tv_txt;

    public AdapterTTS(Context mContext, View.OnClickListener ocl) {
        this.mContext = mContext;
        setContentView(R.layout.item_tts);
        // Fills tv_txt from the inflated layout; the listener call below needs it set first.
        InjectionInit.init(this, holder);
        tv_txt.setOnClickListener(ocl);
    }

    @Override
    public void setData(int position, Object data) {
        String str = (String) data;
        tv_txt.setTag(str);
        tv_txt.setText(str);
    }
}
