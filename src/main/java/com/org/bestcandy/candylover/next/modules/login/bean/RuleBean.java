/*
 * One gold-reward rule. LoginPresenter stores parameter1 and gold, and parses gold as an int for
 * some rules.
 */
package com.org.bestcandy.candylover.next.modules.login.bean;

import java.io.Serializable;

public class RuleBean implements Serializable{
	public String id;
	public String type;
	public String parameter1;
	public String gold;
	public String dailyLimit;
	
	@Override
	public String toString() {
		// The order differs from the declarations: gold and dailyLimit come before parameter1.
		return id + "  "  + type + "   " + gold + "   " + dailyLimit + "  " + parameter1;
	}
}
