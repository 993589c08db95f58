package com.org.bestcandy.candylover.next.common.commitbean;

import java.io.Serializable;

/**
 * Step record; steps and calories are Strings and are formatted before assignment.
 */
public class RunBean implements Serializable{
	public String token;
	// ruleId 规则id
	// date 用户当前时间
	// steps 步数
	// calories 卡路里
	// remark 数据分析
	public String ruleId;
	public String date;
	public String steps;
	public String calories;
	public String remark;
	
			
}
