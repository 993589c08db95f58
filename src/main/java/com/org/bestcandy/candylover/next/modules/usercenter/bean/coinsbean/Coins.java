/*
 * Holds a rule text and a coin balance, plus the CoinsUsed history under recordList; amounts stay
 * strings.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.coinsbean;

import java.io.Serializable;
import java.util.ArrayList;

public class Coins implements Serializable{
	/**
	 * ruleDesc:糖币规则说明
     * goldCoins:糖币数额。
     */
	public String ruleDesc,goldCoins;
	
	public ArrayList<CoinsUsed> recordList;
}
