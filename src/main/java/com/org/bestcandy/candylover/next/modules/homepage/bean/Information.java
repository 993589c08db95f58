package com.org.bestcandy.candylover.next.modules.homepage.bean;

import java.io.Serializable;

/**
 * 站内信
 */
public class Information implements Serializable {

	/**
	 * 站内信内容
	 */
	public String content;

	/**
	 * 站内信发送时间
	 */
	public String time;

	/**
	 * 站内信状态
	 */
	public String status;

}
