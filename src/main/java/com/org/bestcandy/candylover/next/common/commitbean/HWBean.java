/*
 * Holds one record of weight, height, remark, url and date strings with a token, as a Serializable
 * object.
 */
package com.org.bestcandy.candylover.next.common.commitbean;

import java.io.Serializable;

public class HWBean implements Serializable{
	public String token;

	public String weight;
	public String height;
	public String remark;
	public String url;
	// date	统计时间   手机系统时间，字符串形式  
	public String date;
	
}
