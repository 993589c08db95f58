/*
 * Response envelope holding an error code, error text and the list of BingLi entries under
 * detailList.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.binglibean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：数据解析实体类
 */

public class BingLiBean implements Serializable{
	public int errcode;
	public String errmsg;
	public ArrayList<BingLi> detailList;
}
