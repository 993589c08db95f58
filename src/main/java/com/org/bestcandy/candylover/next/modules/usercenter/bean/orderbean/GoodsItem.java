/*
 * One item with id, logo, name, remaining and pickup as strings; counts are not parsed into
 * numbers here.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean;

import java.io.Serializable;

/**
 * 类描述：将商品属性封装起来
 */
public class GoodsItem implements Serializable{
	   public String id;
	   public String logo;
	   public String name;
	   public String remaining;
	   public String pickup;
}
