package com.org.bestcandy.candylover.next.modules.guidwelcome;

import android.support.v4.view.PagerAdapter;

/**
 * The guide screen: shows the pages it is given.
 */
public interface IWelComeView {
    void setAdapter(PagerAdapter adapter);
}
