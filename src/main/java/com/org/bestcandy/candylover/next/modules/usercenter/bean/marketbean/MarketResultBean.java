/*
 * Pairs a healthyUpdate flag with a list of MusicMarketBean items; the flag defaults to false when
 * never set.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.marketbean;

import com.org.bestcandy.candylover.next.modules.login.bean.MusicMarketBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketResultBean implements Serializable{
	 public boolean  healthyUpdate ;
  	 public ArrayList<MusicMarketBean> healthyList;
  	
}
