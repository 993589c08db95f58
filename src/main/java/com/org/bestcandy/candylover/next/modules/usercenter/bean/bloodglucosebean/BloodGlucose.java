/*
 * One day's glucose readings: a date plus eight value strings, one for each slot from before
 * breakfast through bedtime and dawn.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodglucosebean;

import java.io.Serializable;

/**
 * 类描述：时间、空腹、餐后实体类（血糖界面使用）
 */

public class BloodGlucose implements Serializable{
   public String date,beforeBreakfastValue,afterBreakfastValue,beforeLunchValue,
   afterLunchValue,beforeDinnerValue,afterDinnerValue,bedtimeValue,dawnValue;
}
