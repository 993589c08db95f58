/*
 * Response envelope that carries an error code, a message and a list of daily activity records.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.sportbean;

import java.io.Serializable;
import java.util.ArrayList;

public class SportBean implements Serializable {

    public int errcode;// 错误码
    public String errmsg;// 错误信息
    public ArrayList<Sport> recordList;// 日期、步数、消耗卡路里、金币数
}
