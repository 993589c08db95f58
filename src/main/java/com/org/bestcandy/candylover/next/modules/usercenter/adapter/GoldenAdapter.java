/*
 * Binds coin records into a timeline row grouped by date. The constructor keeps the whole list, so
 * setData can compare each item's date with the previous one and show the date header only where a
 * new date begins. The amount is colored by its sign. getContext turns gain-mode keys into display
 * text, filling some labels from shared preferences.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.coinsbean.CoinsUsed;

import java.util.ArrayList;

public class GoldenAdapter extends ViewHolder {
	private ArrayList<CoinsUsed> datac = new ArrayList<CoinsUsed>();

	@Injection
	private TextView tv_msg_time;
	@Injection
	private TextView tv_kind;
	@Injection
	private TextView tv_content;
	@Injection
	private TextView tv_out_come;
	@Injection
	private View v_xuxian;
	@Injection
	private LinearLayout ll_msg;
	@Injection
	private ImageView iv_point;

	public GoldenAdapter(Context context, View.OnClickListener l, ArrayList<CoinsUsed> datc) {

		this.mContext = context;
		setContentView(R.layout.lan_user_golden_time_item);
		// This must be the list whose items reach setData by position, because setData reads
		// entries position and position - 1 from it.
		this.datac = datc;

		InjectionInit.init(this, holder);
	}

	@Override
	public void setData(final int position, Object data) {
		final CoinsUsed cs = (CoinsUsed) data;
		if (position > 0) {
			try {
				// Items in a row with equal dates share one header: dates A, A, B show it on rows
				// 0 and 2. Any exception, such as a null date, is printed and leaves the header's
				// visibility unchanged.
				if (datac.get(position).date.equals(datac.get(position - 1).date)) {
					tv_msg_time.setVisibility(View.GONE);
				} else {
					tv_msg_time.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (position == 0) {
			tv_msg_time.setVisibility(View.VISIBLE);
		}
		tv_msg_time.setText(cs.date);
		tv_kind.setText(cs.detail);
		tv_content.setText(cs.detail);
		// goldCoins is signed text: "-20" shows in red as it is, and "15" shows in blue as "+15";
		// a null value throws here.
		if (cs.goldCoins.startsWith("-")) {
			tv_out_come.setTextColor(Color.parseColor("#eb2c17"));
			tv_out_come.setText(cs.goldCoins);
		} else {
			tv_out_come.setTextColor(Color.parseColor("#1fb0e2"));
			tv_out_come.setText("+" + cs.goldCoins);
		}

	}

	/**
	 * Each key is tested separately, but the keys are distinct, so at most one matches. An unknown
	 * key returns an empty string, and a null one throws. The audio, video, health and move labels
	 * embed stored values; a step rule saved as 3000 gives 记录步数,3000步.
	 */
	private String getContext(String gainMode) {
		String type = "";
		if (gainMode.equals("first_login")) {
			type = "首次登录";
		}
		if (gainMode.equals("daily_login")) {
			type = "每日登录";
		}
		if (gainMode.equals("shop_sign")) {
			type = "到店签到";
		}
		if (gainMode.equals("blood_pressure")) {
			type = "测量血压";
		}
		if (gainMode.equals("height_weight")) {
			type = "测量身高体重";
		}
		if (gainMode.equals("blood_glucose")) {
			type = "测量血糖";
		}
		if (gainMode.equals("report")) {
			type = "上传报告";
		}
		if (gainMode.equals("audio")) {
			type = "收听音频[" + SharedPreferencesUtils.getString(SP.musictime) + "]分钟";
		}
		if (gainMode.equals("video")) {
			type = "观看视频[" + SharedPreferencesUtils.getString(SP.videotime) + "]分钟";
		}
		if (gainMode.equals("health")) {
			type = "观看健康超市[" + SharedPreferencesUtils.getString(SP.markettime) + "]分钟";
		}
		if (gainMode.equals("move")) {
			type = "记录步数," + SharedPreferencesUtils.getString(SP.steprule) + "步";
		}
		if (gainMode.equals("buy")) {
			type = "购买商品";
		}
		if (gainMode.equals("introduction")) {
			type = "介绍他人注册";
		}
		if (gainMode.equals("base_info")) {
			type = "完善基础资料";
		}
		if (gainMode.equals("diseases_info")) {
			type = "完善病情资料";
		}
		if (gainMode.equals("questionnaire")) {
			type = "调查问卷";
		}
		if (gainMode.equals("use")) {
			type = "使用金币";
		}

		return type;
	}

}
