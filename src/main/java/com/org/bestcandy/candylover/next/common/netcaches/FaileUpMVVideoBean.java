/*
 * Row type for one stored media play record, matched by FaileUpMVVideoCacheDao on mediaId.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import java.io.Serializable;

public class FaileUpMVVideoBean implements Serializable {
	public String mediaId;
	public String mediaType;
	public String date;
	public String playTimes;
	public String watchTime;// 播放时间
}
