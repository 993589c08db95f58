/*
 * Response envelope whose result field carries a MarketResultBean next to the error code and text.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.marketbean;

import java.io.Serializable;

public class MarketResponseBean implements Serializable{
	 public int errcode;
  	 public String errmsg;
  	 public MarketResultBean result ;


}
