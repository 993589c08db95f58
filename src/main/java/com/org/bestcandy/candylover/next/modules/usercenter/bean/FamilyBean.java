/*
 * Holds one family contact's full name, phone and relationship as raw strings.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean;

import java.io.Serializable;

public class FamilyBean implements Serializable{
	public String fullName;
	public String phone;
	public String relationship;
}
