/*
 * Response envelope that pairs an error code and message with a single Zhuanjia record.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean;

import java.io.Serializable;

public class ZhuanjiaBean implements Serializable{

	public int errcode;// 错误码
	public  String errmsg; // 错误信息
	public  Zhuanjia expert;// 专家信息   
}
