package com.org.bestcandy.candylover.next.common.commitbean;

import java.io.Serializable;

/**
 * Candy ledger entry; goldCoins and ruleId are carried as Strings.
 */
public class GoldenBean implements Serializable{
	public String token;
	//    date  用户时间
	public String date;
	//    type  赚糖果或花糖果
	public String type;
	//    ruleId  规则id或兑换商品id
	public String ruleId;
	//    goldCoins  糖果数
	public String goldCoins;
			
}
