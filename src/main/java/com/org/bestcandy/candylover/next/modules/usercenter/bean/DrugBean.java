/*
 * Pairs a drug name with its duration text; neither is parsed here.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean;

import java.io.Serializable;

/**
 * 类描述：用来封装用药时长信息
 */
public class DrugBean implements Serializable{
	public String name,duration;
}
