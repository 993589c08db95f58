/*
 * Holds one dated body record, with height, weight and BMI all kept as strings.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.talweightbean;

import java.io.Serializable;

public class HeightWeight implements Serializable {
    
    public String date;// 日期
    public String height;// 身高
    public String weight;// 体重
    public String bmi;// bmi

}
