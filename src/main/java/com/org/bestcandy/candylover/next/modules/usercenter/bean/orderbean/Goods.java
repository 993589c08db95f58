/*
 * Groups a list of GoodsItem entries under a single pickupDate string.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：用于将商品集合封装起来
 */
public class Goods implements Serializable{
	
	public String pickupDate;
	public ArrayList<GoodsItem> goodsList;
}
