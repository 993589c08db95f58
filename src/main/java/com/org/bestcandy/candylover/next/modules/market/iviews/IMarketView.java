/*
 * Receives the paged adapter that PresentMarket builds; implementers also supply initAction.
 */
package com.org.bestcandy.candylover.next.modules.market.iviews;

import android.support.v4.view.PagerAdapter;

public interface IMarketView {
	void setAdapter(PagerAdapter ma);

	void initAction();
}
