/*
 * One history entry with date, detail, gain mode and coin amount, all as strings.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.coinsbean;

import java.io.Serializable;

public class CoinsUsed implements Serializable{
	public String date,detail,gainMode,goldCoins;
	
}
