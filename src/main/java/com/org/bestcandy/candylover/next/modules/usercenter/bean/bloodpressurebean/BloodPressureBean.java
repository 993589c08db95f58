/*
 * Response envelope holding the error code, message and a list of BloodPressure readings, each of
 * which XueYaPhoneAdapter can render as one row.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodpressurebean;

import java.io.Serializable;
import java.util.ArrayList;

public class BloodPressureBean implements Serializable{
	public int errcode;
	public String errmsg;
	public ArrayList<BloodPressure> recordList;
	
	
}
