/*
 * Row type for one stored media play record, matched by FaileUpMVCacheDao on mediaId.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import java.io.Serializable;

public class FaileUpMVBean implements Serializable {
	public String mediaId;
	public String mediaType;
	public String date;
	public String playTimes;// 播放次数
	public String watchTime;//播放时间
}
