/*
 * Holds a symptom name and its type, both as strings rather than numbers.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean;

import java.io.Serializable;

public class SymptomBean implements Serializable{
	public String name,type;
}
