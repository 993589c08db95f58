/*
 * Holds one disease entry as a name and an unparsed time string.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean;

import java.io.Serializable;

/**
 * 类描述：用来封装疾病信息
 */
public class DiseaseBean implements Serializable{
	public String name;
	public String time;
}
