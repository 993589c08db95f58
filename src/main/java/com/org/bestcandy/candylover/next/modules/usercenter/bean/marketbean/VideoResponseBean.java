/*
 * Response envelope holding an error code, error text and a VideoResultBean result.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.marketbean;

import java.io.Serializable;

public class VideoResponseBean implements Serializable{
	 public int errcode;
  	 public String errmsg;
  	 public VideoResultBean result;


}
