/*
 * Receives the single list adapter that PresentMarketPhone builds on each load.
 */
package com.org.bestcandy.candylover.next.modules.market.iviews;

import android.widget.BaseAdapter;

public interface IMarketPhoneView {
	void setAdapter(BaseAdapter ma);
}
