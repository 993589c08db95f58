/*
 * Declares a view contract that receives display values as strings, a user Bitmap and several
 * BaseAdapter list sections. Every method returns void, so data only flows into the implementing
 * screen, never back to the caller.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.iviews;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

public interface IAllInfoView {

	void setCurrentIll(String illName, String second);

	void setIll(String first, String second, String third);

	void setScrollView();

	void setUserInfor(String first, String second, String third,
			String userName, Bitmap bit);

	void setRun(String count);

	void setHeightWeight(String height, String weight);

	void setOtherIll(String title, BaseAdapter adapter);

	void setBloodPresure(String highdata, String lowdata);

	void setBloodSurger(String context, String time);

	void setHome(String saying, String top, String down);

	void setHomeIll(BaseAdapter adapter);

	void setBingLi(BaseAdapter adapter);

	void setUseYaoWu(BaseAdapter adapter);

}
