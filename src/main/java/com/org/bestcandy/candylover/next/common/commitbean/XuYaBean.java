package com.org.bestcandy.candylover.next.common.commitbean;

import java.io.Serializable;

/**
 * Blood pressure record; systolic and diastolic values are separate Strings.
 */
public class XuYaBean implements Serializable{
	public String token;
	// date	测量时间
	public String date;
	public String url;
	// systolicPressure	收缩压
	public String systolicPressure;
	// diastolicPressure	舒张压
	public String diastolicPressure;
	// remark	数据分析
	public String remark;
	
}
