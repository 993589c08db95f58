/*
 * Serializable record of a total play time kept per type.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import java.io.Serializable;

public class PlayTimeBean implements Serializable{
	
 public String type;

 public long totaltime;	 
	 
}
