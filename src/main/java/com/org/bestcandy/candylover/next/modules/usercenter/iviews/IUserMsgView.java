/*
 * View contract whose only job is to accept a BaseAdapter to display.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.iviews;

import android.widget.BaseAdapter;

public interface IUserMsgView {

	void setAdapter(BaseAdapter da);

}
