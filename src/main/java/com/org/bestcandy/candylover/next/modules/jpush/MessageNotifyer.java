/*
 * Callback interface through which each new MessageBean reaches its listener.
 */
package com.org.bestcandy.candylover.next.modules.jpush;

import com.org.bestcandy.candylover.next.modules.login.bean.MessageBean;

/**通知接口*/
public interface MessageNotifyer {
	
	public void onNewMessage(MessageBean bean);
}
