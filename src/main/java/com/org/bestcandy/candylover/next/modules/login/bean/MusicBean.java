/*
 * One audio item from UserBean.audioList. LoginPresenter sets localUrl to a path in the music
 * folder ending in .zhitang3 and saves the item through MVCacheDao. id starts as an empty string,
 * not null.
 */
package com.org.bestcandy.candylover.next.modules.login.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 音频列表
 */
public class MusicBean implements Serializable{
	public String id = "";
	public String name;
	public String url;
	public String size;
	public String time;
	public String cover;
	public String downloadTimes;
	public ArrayList<String> playWeeks;
	public String playStartTime;
	public String playEndTime;
	public String enableStartTime;
	public String enableEndTime;
	public String localUrl;
}
