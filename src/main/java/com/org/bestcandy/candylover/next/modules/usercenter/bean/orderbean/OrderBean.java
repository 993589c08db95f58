/*
 * Response envelope holding an error code, message and the list of Order entries under orderList.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBean implements Serializable {
	public int errcode;
  	public String errmsg;
  	public ArrayList<Order> orderList;

}
