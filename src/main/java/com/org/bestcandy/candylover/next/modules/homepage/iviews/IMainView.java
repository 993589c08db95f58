package com.org.bestcandy.candylover.next.modules.homepage.iviews;

import com.org.bestcandy.candylover.next.modules.login.bean.MessageBean;

import java.util.ArrayList;

/**
 * 首页视图
 * 
 * 
 */
public interface IMainView {

	/**
	 * 设置步数
	 * 
	 * @param step
	 * @param st2 
	 */
	void setStrp(String step, String st2);

	/**
	 * 设置信息
	 * 
	 * @param portrait
	 * @param goldeCoins
	 * @param lever
	 */
	void setUserInfo(String portrait, String goldeCoins, String lever);

	/**
	 * 设置头像
	 * 
	 * @param portrait
	 */
	void setUserHead(String portrait);

	/**
	 * 设置消息
	 * 
	 * @param messagenum
	 * @param messageList2 
	 */
	void setMessageNum(int messagenum, ArrayList<MessageBean> messageList2);

	/**
	 * 设置动画
	 * 
	 */
	void anmiMusic();

	/**
	 * 
	 * 设置跑步动画
	 */
	void anmiRun();

	/**
	 * 设置音乐总播放时间
	 */
	void setMusicTotal();

}
