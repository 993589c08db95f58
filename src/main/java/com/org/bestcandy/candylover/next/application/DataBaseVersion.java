/*
 * Holds the database schema version as one shared constant.
 */
package com.org.bestcandy.candylover.next.application;

public class DataBaseVersion {
	public static final int VERSION=13; //数据库的修改需要修改此常量
}
