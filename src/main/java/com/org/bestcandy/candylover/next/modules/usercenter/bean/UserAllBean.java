/*
 * Response envelope that pairs an error code and message with one AllInforBean holding the profile
 * data.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean;

import java.io.Serializable;

/**
 * 类描述：用来初始化用户信息界面使用
 */
public class UserAllBean implements Serializable{
	public int errcode;
	public String errmsg;
	public AllInforBean allInfo;
	
}
