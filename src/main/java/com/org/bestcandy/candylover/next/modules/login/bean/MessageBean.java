/*
 * One entry of UserBean.messageList: id, sender, type, status, content and date, all kept as
 * strings.
 */
package com.org.bestcandy.candylover.next.modules.login.bean;

import java.io.Serializable;

/**
 * 消息列表
 */
public class MessageBean implements Serializable{
	public String id;
	public String fromUser;
	public String type;
	public String status;
	public String content;
	public String date;
	
}
