package com.org.bestcandy.candylover.next.modules.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.first.work.common.utils.Common;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.modules.login.bean.MessageBean;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Receives JPush custom messages: the extra JSON gives the message's fields and the message text
 * its content. Each becomes a MessageBean handed to the notifier the home screen set.
 */
public class JPushReceiver extends BroadcastReceiver {

	private static MessageNotifyer notifyer;

	public static void setMessageNotifyer(MessageNotifyer messageNotifyer) {
		notifyer = messageNotifyer;
	}

	/** Registers the logged-in user's token as the push alias, with the tag "customer". */
	public static void registerJpushId() {
		Set<String> tags = new HashSet<String>();
		tags.add("customer");
		JPushInterface.setAliasAndTags(CandyApplication.getApplication(), AiTangNeet.getToken(), tags, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tagSet) {
			}
		});
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || extras == null) {
			return;
		}
		MessageBean bean = null;
		String extra = extras.getString(JPushInterface.EXTRA_EXTRA);
		if (extra != null && extra.trim().length() > 0) {
			bean = new Gson().fromJson(extra, MessageBean.class);
		}
		if (bean == null) {
			bean = new MessageBean();
		}
		if (bean.content == null) {
			bean.content = extras.getString(JPushInterface.EXTRA_MESSAGE);
		}
		if (bean.date == null) {
			bean.date = Common.getDateToString(System.currentTimeMillis());
		}
		if (notifyer != null) {
			notifyer.onNewMessage(bean);
		}
	}
}
