/*
 * One ordered item with id, logo, name, remaining, sum and price, all as strings.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean;

import java.io.Serializable;

public class OrderItem implements Serializable{
	   public String id,logo,name,remaining,sum,price;
}
