/*
 * Row type for one stored media play record, matched by FaileUpMVMarketCacheDao on mediaId.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import java.io.Serializable;

public class FaileUpMVMarketBean implements Serializable {
	public String mediaId;
	public String mediaType;
	public String date;
	public String playTimes;
	public String watchTime;
}
