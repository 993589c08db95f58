/*
 * Response envelope whose recordList carries BloodGlucose rows alongside the error code and
 * message.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodglucosebean;

import java.io.Serializable;
import java.util.ArrayList;

public class BloodGlucoseBean implements Serializable{
	public int errcode;
	public String errmsg;
	public ArrayList<BloodGlucose> recordList;
	
}
