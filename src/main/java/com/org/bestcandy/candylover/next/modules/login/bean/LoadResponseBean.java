/*
 * Holds the login reply: numeric error code, error message and the logged-in user.
 */
package com.org.bestcandy.candylover.next.modules.login.bean;

import java.io.Serializable;

/**
 * 登录的保存
 */
public class LoadResponseBean implements Serializable{
	public String errmsg;
	public int errcode;
	public UserBean user;
}
