/*
 * View contract for swapping and removing fragments and showing user details. changeFrgment takes
 * optional Order varargs, and getFragment looks a fragment up by an int mark.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.iviews;

import android.support.v4.app.Fragment;

import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.Order;

public interface IUserView {

	void changeFrgment(Fragment fragment, Order... order);

	void removeFragment(Fragment fragment);

	Fragment getFragment(int fragMark);

	void setInformation(String user_name, String care_level, String rongimg,
			String user_img);

}
