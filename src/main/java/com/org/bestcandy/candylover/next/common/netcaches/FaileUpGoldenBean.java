/*
 * Row type for one stored gold coin record, looked up by its date string.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import java.io.Serializable;

public class FaileUpGoldenBean implements Serializable {
	public String date;
	public String ruleId;
	public String goldCoins;
	public String type;
}
