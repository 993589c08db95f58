package com.org.bestcandy.candylover.next.modules.guidwelcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.first.work.common.utils.StringUtils;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivityLan;
import com.org.bestcandy.candylover.next.modules.login.ui.LoginActivity;
import com.org.bestcandy.candylover.next.modules.login.ui.LoginActivityLan;
import com.org.bestcandy.candylover.next.modules.market.ui.MarketAdapter;

import java.util.ArrayList;

/**
 * The guide pager's presenter: makes the pages, and on leaving opens the home screen for a stored
 * token or the login screen otherwise.
 */
public class PresentWelCome {

    private static final String[] PAGES = {"记录血糖", "健康音频", "专家咨询"};
    private static final int[] COLORS = {0xFFE94E77, 0xFF269ED6, 0xFF43A047};

    private final Context context;
    private final IWelComeView view;

    public PresentWelCome(Context context, IWelComeView view) {
        this.context = context;
        this.view = view;
    }

    public void loadData(boolean isLand) {
        ArrayList<View> pages = new ArrayList<View>();
        for (int i = 0; i < PAGES.length; i++) {
            TextView page = new TextView(context);
            page.setText(PAGES[i]);
            page.setTextSize(32);
            page.setTextColor(Color.WHITE);
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(COLORS[i]);
            pages.add(page);
        }
        view.setAdapter(new MarketAdapter(pages));
    }

    public void goToNext(boolean isLand) {
        Class<?> next;
        if (!StringUtils.isEmpty(SharedPreferencesUtils.getString(SP.token))) {
            next = isLand ? MainActivityLan.class : MainActivity.class;
        } else {
            next = isLand ? LoginActivityLan.class : LoginActivity.class;
        }
        context.startActivity(new Intent(context, next));
        ((Activity) context).finish();
    }
}
