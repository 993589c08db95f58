/*
 * Holds a record's id, number and time, all as strings, with no parsing.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean;

import java.io.Serializable;

/**
 * 类描述：用来封装病历相关信息
 */
public class MedicalRecordBean implements Serializable{
	public String id,number,time;
}
