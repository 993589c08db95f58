/*
 * Pairs an audioUpdate flag, which is false unless set, with the list of MusicBean entries under
 * audioList.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.marketbean;

import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：音乐集合
 */
public class MusicResultBean implements Serializable{
	 public boolean  audioUpdate ;
  	 public ArrayList<MusicBean> audioList;
}
