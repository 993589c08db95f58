/*
 * Row type for one stored reward count, matched by JiangLiNumCacheDao on its type string.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import java.io.Serializable;

public class JiangLiNumBean implements Serializable{
	public int jianglinum;//奖励的次数
	public String time;
	public String type;
	public String ruleId;
}
