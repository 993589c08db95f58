/*
 * Row type for one stored step and calorie record, matched on its long id by FaileUpRunCacheDao.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import java.io.Serializable;

public class FaileUpRunBean implements Serializable {
	public long id;//主键
	public String steps;//步数
	public String calories;//卡路里
	public String remark;//解释
	public String ruleId;//规则id
	public String date;
}
