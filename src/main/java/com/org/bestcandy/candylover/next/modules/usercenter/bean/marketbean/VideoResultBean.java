/*
 * Pairs a videoUpdate flag, which is false unless set, with the list of MusicVideoBean entries
 * under videoList.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.marketbean;

import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoResultBean implements Serializable{
	 public boolean videoUpdate;
     public ArrayList<MusicVideoBean> videoList;
     
}
