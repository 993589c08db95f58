package com.org.bestcandy.candylover.next.common.commitbean;

import java.io.Serializable;

/**
 * Payload for a call report; every field, including the call time, is a String.
 */
public class CallBean implements Serializable{
	public String token;
	public String videoId;
	// device	设备型号    <厂商型号 空格 手机型号>
	public String device;
	// deviceVersion	 系统版本   安卓操作系统版本号
	public String deviceVersion;
	// appVersion	应用版本
	public String appVersion;
	// date	呼叫时间   字符串形式
	public String date;
	// callSuccess	呼叫是否成功 "true"/"false"
	public String callSuccess;
	
}
