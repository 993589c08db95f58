package com.org.bestcandy.candylover.next.common.commitbean;

import java.io.Serializable;

/**
 * Blood glucose record; the measured value is a String alongside period and remark.
 */
public class XuTangBean implements Serializable{
	public String token;
	// date	测量时间
	// bloodGlucose	血糖
	public String date;
	public String url;
	public String bloodGlucose;
	// period	测量时段
	// remark	数据分析
	public String period;
	public String remark;
	
}
