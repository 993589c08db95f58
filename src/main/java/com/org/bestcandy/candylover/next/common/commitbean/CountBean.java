package com.org.bestcandy.candylover.next.common.commitbean;

import java.io.Serializable;

/**
 * Download-count report; downloadTimes is a String, so the count is formatted before it is
 * assigned.
 */
public class CountBean implements Serializable{
	public String token;
	// mediaId	媒体id
	public String mediaId;
	// mediaType	媒体类型
	public String mediaType;
	// downloadTimes	下载次数
	public String downloadTimes;
	// appVersion	应用版本
	public String appVersion;
	// deviceVersion	 系统版本   安卓操作系统版本号
	public String deviceVersion;
	// device	设备型号    <厂商型号 空格 手机型号>
	public String device;
	// date	统计时间   手机系统时间，字符串形式  
	public String date;

			
}
