/*
 * Response envelope that carries an error code, a message and a list of dated height, weight and
 * BMI records.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.talweightbean;

import java.io.Serializable;
import java.util.ArrayList;

public class HeightWeightBean implements Serializable {
    
    public int errcode;// 错误码
    public String errmsg;// 错误信息
    public ArrayList<HeightWeight> recordList;// 日期、身高、体重、BMI

}
