/*
 * Wraps a response carrying an int error code, error text and a list of MessageBean entries;
 * nothing is initialised, so every field starts as zero or null.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean;

import com.org.bestcandy.candylover.next.modules.login.bean.MessageBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：消息中心
 */
public class MessageResponseBean implements Serializable{
	 public int errcode;
  	 public String errmsg;
  	 public ArrayList<MessageBean> messageList;
}
