/*
 * Holds one daily activity record, with date, steps, calories and coins all kept as strings.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.sportbean;

import java.io.Serializable;

public class Sport implements Serializable {

    public String date;// 日期
    public String steps;// 步数
    public String calories;// 卡路里
    public String goldCoins;// 金币数
    
}
