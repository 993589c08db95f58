/*
 * Response envelope whose deliveryRecordList holds Goods groups next to the error code and
 * message.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsBean implements Serializable{
	   public int errcode;
	   public String errmsg;
  	 public ArrayList<Goods> deliveryRecordList;
}
