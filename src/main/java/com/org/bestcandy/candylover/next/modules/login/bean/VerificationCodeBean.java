/*
 * Reply to a verification-code request: error code, message and the code.
 */
package com.org.bestcandy.candylover.next.modules.login.bean;

import java.io.Serializable;

/**
 * 短信验证码
 */
public class VerificationCodeBean implements Serializable {
	public String errmsg;
	public int errcode;
	public String verificationCode;
}
