package com.org.bestcandy.candylover.next.common.commitbean;

import java.io.Serializable;

/**
 * Play report; playTimes counts plays not yet uploaded and watchTime is their total duration, both
 * as Strings.
 */
public class UpMVBean implements Serializable{
	public String token;
	// mediaId	媒体id
	public String mediaId;
	// mediaType	媒体类型
	public String mediaType;
	// playTimes	媒体的播放次数   累计未上传此类播放次数
	public String playTimes;
	// watchTime	 媒体播放总时长
	public String watchTime;
	// device	设备型号    <厂商型号 空格 手机型号>
	public String device;
	// deviceVersion	 系统版本   安卓操作系统版本号
	public String deviceVersion;
	// appVersion	应用版本
	public String appVersion;
	// date	统计时间   手机系统时间，字符串形式  
	public String date;
	
}
