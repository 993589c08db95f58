/*
 * Serializable holder for a reply's error code, error message, image URL and completed coin count.
 */
package com.org.bestcandy.candylover.next.common;

import java.io.Serializable;

public class ResponseBean implements Serializable{
	public int errcode;
	public String errmsg;
	public String imageUrl;
	public int completeCoins;

}
