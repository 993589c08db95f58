package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.modules.login.bean.MessageBean;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Message row with a date header. messageList must be the same list, in the same order, as the
 * bound rows, because the header check reads it by position.
 */
public class MessageAdapter extends ViewHolder {
	@Injection
	private View divider;
	@Injection
	private LinearLayout ll_msg;
	@Injection
	private ImageView is_read;
	@Injection
	private TextView tv_dianyuan;
	@Injection
	private TextView tv_time;
	@Injection
	private TextView tv_content;
	@Injection
	private TextView tv_msg_time;
	private ArrayList<MessageBean> messageList;
	

	public MessageAdapter(Context application, ArrayList<MessageBean> messageList, View.OnClickListener onClickListener) {
		mContext = application;
		setContentView(R.layout.lan_user_message_time_item);
		InjectionInit.init(this, holder);
		this.messageList=messageList;
	}


	@Override
	public void setData(final int position, Object data) {
		ll_msg.setTag(position);
		tv_content.setTag(position);
		final MessageBean mb = (MessageBean) data;
		// The header shows only when this row's date differs from the previous row's. Row 0 skips
		// the comparison. Example: dates A, A, B hide the header on row 1 and show it on row 2.
		if(position>0){
			try {
				if (messageList.get(position).date.equals(messageList.get(position-1).date)) {
					tv_msg_time.setVisibility(View.GONE);
				}else {
					tv_msg_time.setVisibility(View.VISIBLE);
					tv_msg_time.setText(mb.date);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		// Status "0" marks the message unread and shows the dot. A null status throws here.
		if(mb.status.equals("0")){
			is_read.setVisibility(View.VISIBLE);
		}else{
			is_read.setVisibility(View.GONE);
		}
		tv_dianyuan.setText(mb.fromUser);
		tv_content.setText(mb.content);
		// This sets the date text on every row, including row 0 and rows whose header was hidden.
		tv_msg_time.setText(mb.date);
		// Row clicks and text clicks do the same thing. They report the message read, hide the
		// unread dot at once without waiting for the server, then speak the content.
		ll_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toReadMessage(mb);
				is_read.setVisibility(View.GONE);
				// A new synthesizer is created on every click, using the cloud engine, speed 50
				// and volume 80.
				SpeechSynthesizer mTts= SpeechSynthesizer.createSynthesizer(mContext, null);
				mTts.setParameter(SpeechConstant.VOICE_NAME,"xiaoyan");//设置发音人
				mTts.setParameter(SpeechConstant.SPEED,"50");//设置语速
				mTts.setParameter(SpeechConstant.VOLUME,"80");//设置音量
				mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD); //设置云端
				mTts.startSpeaking(mb.content, null);
			}
		});
		tv_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toReadMessage(mb);
				is_read.setVisibility(View.GONE);
				SpeechSynthesizer mTts= SpeechSynthesizer.createSynthesizer(mContext, null);
				mTts.setParameter(SpeechConstant.VOICE_NAME,"xiaoyan");//设置发音人
				mTts.setParameter(SpeechConstant.SPEED,"50");//设置语速
				mTts.setParameter(SpeechConstant.VOLUME,"80");//设置音量
				mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD); //设置云端
				mTts.startSpeaking(mb.content, null);
			}
		});
		
	}

		
	/**
	 * 已读消息
	 */
	private void toReadMessage(MessageBean messageBean) {
		// The TreeMap keeps the request keys in sorted order in the JSON body.
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.ReadMessage.messageId, messageBean.id);
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		
		JSONObject jsonObject = new JSONObject(pairs);
		String URL = AiTangNeet.getReadMessage();
		
		JsonHttpLoad.jsonObjectLoad(mContext, URL, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				if(result!=null){
					String errorcode=JsonUtils.parseJsonBykey(result, "errcode");
					if(!errorcode.equals("0")){
					
					}
				}
			}
			
			@Override
			public void onOverTime() {
				
			}
			
			// Failure and error both show the offline toast, while a timeout shows nothing.
			@Override
			public void onFail(String faile) {
				AppToast.ShowToast(mContext, "当前是离线状态");
				}

			@Override
			public void onError(String error) {
				AppToast.ShowToast(mContext, "当前是离线状态");
			}
		});
	}

}
