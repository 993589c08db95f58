/*
 * Single-method view contract; setSize takes no arguments and returns nothing.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.iviews;

public interface ISettingView {

	void setSize();

}
