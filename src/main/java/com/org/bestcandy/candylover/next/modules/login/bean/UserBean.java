/*
 * Login payload for one user: session token, profile, gold balance, the assigned expert, three
 * media lists and per-activity reward rules. LoginPresenter.saveSP copies most of these into
 * shared preferences and local caches. saveSP dereferences expert, all three media lists and all
 * nine reward rules, so a reply parsed into this bean needs every one of them present.
 */
package com.org.bestcandy.candylover.next.modules.login.bean;

import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.Zhuanjia;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录信息实体类
 */
public class UserBean implements Serializable {

	public String userId;
	public String token;
	public Zhuanjia expert;
	public String username;
	public String portrait;
	public int level;
	public int goldCoins;
	public String servicePhone;
	public String locationCycle;//定位时间间隔
	public ArrayList<MusicBean> audioList;
	public ArrayList<MusicVideoBean> videoList;
	public ArrayList<MusicMarketBean> healthyList;
	public int messages;
	public int amount;
	public String phone;
	
	public float goldRatio;
	/**
	 * When above zero, saveSP subtracts this from goldCoins before it saves the balance.
	 */
	public int firstLoginGoldCoins;
	
	
	public RuleBean audioGoldRule;
	public RuleBean videoGoldRule;
	public RuleBean healthGoldRule;
	public RuleBean moveGoldRule;
	public RuleBean bloodPressureGoldRule;
	public RuleBean heightWeightGoldRule;
	public RuleBean bloodGlucoseGoldRule;
	public RuleBean dailyLoginGoldRule;
	public RuleBean shopSignGoldRule;
	
	public boolean audioUpdate;
	public boolean videoUpdate;
	public boolean healthyUpdate;
	public ArrayList<MessageBean> messageList;
}
