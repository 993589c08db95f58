/*
 * Row type for one stored count record with media, device and version fields, matched by
 * FaileUpCountCacheDao on its long time.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import java.io.Serializable;

public class FaileUpCountBean implements Serializable {
	public String mediaId;
	public String mediaType;// 媒体类型
	public String date;
	public String deviceVersion;// 设备版本
	public String appVersion;// app版本
	public String downloadTimes;// 下载次数
	public String device;
	public long time;
}
