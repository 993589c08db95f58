package com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean;

import java.io.Serializable;
import java.util.ArrayList;

public class Zhuanjia  implements Serializable{
	/**
	 * Defaults to 1, so every record saved without setting an id replaces the same row.
	 */
	public int id = 1;// 数据库id 主键

	public  String name;// 名称
	public  String portrait="";// 头像url
	public  String phone; // 手机号
	public  String jobTitle;// 职位
	public  String hospital;// 医院名称
	public  String dailyStartTime; // 工作时间    开始
	public  String dailyEndTime;// 工作时间    结束
	public  ArrayList<String> workWeeks;// 工作周
}
