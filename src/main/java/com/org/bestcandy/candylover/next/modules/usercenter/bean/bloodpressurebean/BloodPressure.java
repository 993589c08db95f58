/*
 * One reading kept as strings; XueYaPhoneAdapter shows the part of date after its first space.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodpressurebean;

import java.io.Serializable;

public class BloodPressure implements Serializable{
	public String date,systolicPressure,diastolicPressure;
}
