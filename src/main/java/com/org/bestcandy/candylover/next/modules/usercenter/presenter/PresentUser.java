/*
 * Forwards navigation requests from the user center to an IUserView. Each change method asks the
 * view for a fragment by a fixed index from 1 to 13 and passes it to changeFrgment. change skips
 * the index lookup and passes the caller's fragment directly.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.Order;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IUserView;

public class PresentUser {
	private IUserView iuv;
	public Context context;

	public PresentUser(Context context, IUserView iuv) {
		this.context = context;
		this.iuv = iuv;
	}

	/**
	 * Has an empty body, so calling it has no effect.
	 */
	public void loadData() {

	}

	public void change(Fragment fragment) {
		iuv.changeFrgment(fragment);
	}

	/**
	 * 切换到个人资料
	 */
	public void changeUserInformation() {
		iuv.changeFrgment(iuv.getFragment(1));
	}

	/**
	 * 切换到编辑个人资料
	 */
	public void changeUserEdit() {
		iuv.changeFrgment(iuv.getFragment(2));
	}

	/**
	 * 切换到评价
	 */
	public void changeOrderComment(Order... data) {
		// The Order varargs array is forwarded as-is to the view, and it may be empty when no
		// orders are passed.
		iuv.changeFrgment(iuv.getFragment(3), data);
	}

	/**
	 * 切换到身高体重
	 */
	public void changeUserHeightWeight() {
		iuv.changeFrgment(iuv.getFragment(4));
	}

	/**
	 * 切换到血压切换
	 */
	public void changeUserXueYa() {
		iuv.changeFrgment(iuv.getFragment(5));
	}

	/**
	 * 切换到血糖
	 */
	public void changeUserXueTang() {
		iuv.changeFrgment(iuv.getFragment(6));
	}

	/**
	 * 切换到运动量
	 */
	public void changeUserRun() {
		iuv.changeFrgment(iuv.getFragment(7));
	}

	/**
	 * 切换到病历
	 */
	public void changeUserBingLi() {
		iuv.changeFrgment(iuv.getFragment(8));
	}

	/**
	 * 切换到订单
	 */
	public void changeUserOrder() {
		iuv.changeFrgment(iuv.getFragment(9));
	}

	/**
	 * 切换到关于智糖
	 */
	public void changeAboutZhiTang() {
		iuv.changeFrgment(iuv.getFragment(10));
	}

	public void changeUseGolden() {
		// Index 11 here and 13 in changeGolden are two separate fragments.
		iuv.changeFrgment(iuv.getFragment(11));
	}

	/**
	 * 切换到设置
	 */
	public void changeSetting() {
		iuv.changeFrgment(iuv.getFragment(12));
	}

	public void changeGolden() {
		iuv.changeFrgment(iuv.getFragment(13));
	}

}
