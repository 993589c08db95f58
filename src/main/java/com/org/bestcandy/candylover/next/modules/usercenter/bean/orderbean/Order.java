/*
 * One order with its identifiers, status, timestamps, shop and clerk details and amount, all kept
 * as strings, plus its OrderItem list; orderNo and orderId are separate fields that are filled
 * independently.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：将订单属性界以及订单中国的商品信息封装起来
 */
public class Order implements Serializable{

	public String orderNo;
	public String type;
	public String status;
	public String createDate;
	public String shopId;
	public String shopName;
	public String clerkId;
	public String clerkName;
	public String clerkType;
	public String amount;
	public String cancelTime;
	public String finishTime;
	public String orderId;
	public ArrayList<OrderItem> goodsList ;
	
   
   
}
