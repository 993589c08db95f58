/*
 * Presenter for the expert contact screen. loadData reads the cached expert record after a short
 * delay and pushes its fields into the IPhoneView, and CllPhone places a call to a given number.
 * The loaded expert is kept in a field so that CllPhone can check the expert's working hours
 * before dialing. Until the delayed load has run, that check is skipped.
 */
package com.org.bestcandy.candylover.next.modules.phone.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.first.work.dialog.utils.AppToast;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.modules.market.logic.ValidTimeUtils;
import com.org.bestcandy.candylover.next.modules.phone.iviews.IPhoneView;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.ZhuanJiaCacheDao;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.Zhuanjia;

public class PresentPhone {
	private IPhoneView ipv;
	private Context context;
	private Gson gson = new Gson();
	/**
	 * Null until the delayed load in loadData runs, and it stays null if the cache has no record.
	 */
	private Zhuanjia expert; 
	public PresentPhone(Context context,IPhoneView ipv) {
		this.context = context;
		this.ipv = ipv;
	}
	/**
	 * 打电话
	 */
	public void CllPhone(String num){
		if (expert!= null) {
			if (!ValidTimeUtils.isTimeValid(expert.workWeeks, expert.dailyStartTime, expert.dailyEndTime)) {
				AppToast.ShowToast(context, "当前时间，专家不在工作 \n"
						+ " 工作时间为:每周" + expert.workWeeks.toString() + "\n" + " 每天:"
						+ expert.dailyStartTime + " 至 " +expert.dailyEndTime);
				return;
			}
		}
		// ACTION_CALL dials at once with no confirmation screen, and Android requires the
		// CALL_PHONE permission for it.
		if (AiTangCommon.hasSIM()) {
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+num));
			context.startActivity(intent);
        }else{
        	final Dialog dg = new Dialog(context, R.style.dialog);  		
     		// Only the iv_sure button in the inflated layout dismisses the dialog; touches outside
     		// it are ignored.
     		dg.setCanceledOnTouchOutside(false);
     		
     		View view = LayoutInflater.from(context).inflate(R.layout.lan_view_no_simcard, null);
     		
     		ImageView iv = (ImageView) view.findViewById(R.id.iv_sure);
     		iv.setOnClickListener(new View.OnClickListener() {
     			
     			@Override
     			public void onClick(View v) {
     				dg.dismiss();
     			}
     		});
     		
     		dg.setContentView(view);
     		dg.show();
			
		}
	}
	/**
	 * 加载数据
	 */
	public void loadData(){
		//延迟200毫秒从数据库中拿出数据，并显示在UI上
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the thread that called loadData, so expert is written and read on that
				// same thread.
				expert = ZhuanJiaCacheDao.find(1);
				toShowData();
			}
		}, 200);
		
	}
	
	private void toShowData() {
		//把数据显示在UI上
		if (expert!=null) {
			ipv.setBeizhu(expert.hospital);
			ipv.setPhone(expert.phone);
			ipv.setStart(expert.jobTitle);
			ipv.setTextName(expert.name);
			ipv.setHead(expert.portrait);
		}
		
	}

}
