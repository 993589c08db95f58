/*
 * Response envelope holding an error code, error text and one Coins result object.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.coinsbean;

import java.io.Serializable;

public class CoinsBean implements Serializable {
	public int errcode;
	public String errmsg;
	public Coins result;
	
	
}
