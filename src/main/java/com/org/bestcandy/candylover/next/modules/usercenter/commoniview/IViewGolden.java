package com.org.bestcandy.candylover.next.modules.usercenter.commoniview;

import android.widget.BaseAdapter;

/**
 * View side of PresentGolden: receives the coin total together with the list adapter, then scrolls
 * to the top.
 */
public interface IViewGolden {
	/**
	 * 刷新listview内数据
	 * @param golden
	 * @param ba
	 */
	public void setAdapter(String golden,BaseAdapter ba);
	/**
	 * 让scrollview滚动到顶部
	 */
	public void setScrollView();
}
