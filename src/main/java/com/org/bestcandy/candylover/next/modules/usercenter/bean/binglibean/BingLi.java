/*
 * One entry with an image URL and a creation date, both kept as unparsed strings.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.binglibean;

import java.io.Serializable;

/**
 * 类描述：数据解析实体类
 */

public class BingLi implements Serializable{
   public String imageUrl,createDate;
}
