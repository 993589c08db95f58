/*
 * View contract driven by PresentFile: it receives a list adapter, and PresentFile passes 1, 2 or
 * 3 to changeViewShow.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.iviews;

import android.widget.BaseAdapter;

public interface IFile {

	void setAdapter(BaseAdapter da);

	void changeViewShow(int i);

}
