/*
 * Row type for one stored call record, matched by its numeric time field.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import java.io.Serializable;

public class FaileUpCallBean implements Serializable {
	public String videoId;
	public String callSuccess;
	public String date;
	public long time;
}
