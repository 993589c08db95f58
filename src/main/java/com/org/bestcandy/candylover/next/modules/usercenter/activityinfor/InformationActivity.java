/*
 * Displays a read-only summary of the user's profile and health records, filled in by the
 * PresentInformation presenter. The presenter loads on every onResume and pushes values back
 * through the IAllInfoView setters, each of which fills one group of injected views. Tapping a
 * section row opens its detail screen, and returning from that screen triggers onResume, which
 * reloads the summary. List sections receive BaseAdapters, which are attached through Runnables
 * posted to a Handler.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.CircularImage;
import com.first.work.base.widget.MyListView;
import com.first.work.http.utils.ImageHttpLoad;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IAllInfoView;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentInformation;
import com.umeng.analytics.MobclickAgent;

public class InformationActivity extends BActivity implements
		View.OnClickListener, IAllInfoView{

	private PresentInformation present;

	/**
	 * These rows are the tappable section headers routed in onClick.
	 */
	private @Injection RelativeLayout rl_base,rl_wh,rl_xueya,rl_xuetang,rl_sport;//基本信息
	/**
	 * ll_istangnianobing is shown only when setIll receives "1".
	 */
	private @Injection LinearLayout ll_istangnianobing,ll_bingli;
	private @Injection MyListView mlv_other,mlv_useyao,mlv_bingli,mlv_homeill;
	private @Injection TextView tv_isill,tv_ill_type,tv_ill_time,
							tv_otherill,tv_first,tv_now,
							tv_home_name,tv_guanxi,tv_phone,
							tv_tal_weight,tv_total,
							tv_xuetang,tv_status,
							tv_run_step,
							tv_shuzhang,tv_shousuo;
	private @Injection CircularImage civ_head;
	private @Injection TextView tv_name,tv_gender_age;
	private @Injection ImageView iv_home,iv_level,iv_code;
	private @Injection ScrollView sc_root;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_information_activity);
		InjectionInit.init(this);
		// The presenter is created once per activity instance and kept across resumes.
		if(present == null){
			present = new PresentInformation(this, this);
		}
		initAction();
	}

	private void initAction() {
		rl_base.setOnClickListener(this);
		rl_wh.setOnClickListener(this);
		rl_xueya.setOnClickListener(this);
		rl_xuetang.setOnClickListener(this);
		rl_sport.setOnClickListener(this);
		// ll_bingli is registered, but onClick has no case for its id, so a tap falls to default
		// and does nothing.
		ll_bingli.setOnClickListener(this);
		iv_home.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		present.loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home:
			onBackPressed();
			break;
		case R.id.rl_base:
			// intent is declared in this case's scope, which is the whole switch block, so later
			// cases reuse the variable after assigning it.
			Intent intent = new Intent(InformationActivity.this,InforEditActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_wh:
			intent = new Intent(InformationActivity.this, HeightWeightActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_xueya:
			intent = new Intent(InformationActivity.this, BloodPresureActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_xuetang:
			intent = new Intent(InformationActivity.this, BloodSugerActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_sport:
			intent = new Intent(InformationActivity.this, SportActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void setUserInfor(String head,String name, String level, String gengage, Bitmap bitmap) {
		// bitmap feeds iv_code only; a null bitmap leaves the previous code image in place.
		ImageHttpLoad.imageLoad(mContext, head, civ_head, R.drawable.phone_default_head);
		tv_name.setText(name);
		tv_gender_age.setText(gengage);
		// Resetting to user_v1 first gives a default image: for level "7", this line sets v1, the
		// view stays visible because the level is not "0", and no later branch matches. level must
		// be non-null because equals is called on it.
		iv_level.setImageResource(R.drawable.user_v1);
		if(level.equals("0"))
			iv_level.setVisibility(View.GONE);
		else
			iv_level.setVisibility(View.VISIBLE);
		if(level.equals("1"))
			iv_level.setImageResource(R.drawable.user_v1);
		if(level.equals("2"))
			iv_level.setImageResource(R.drawable.user_v2);
		if(level.equals("3"))
			iv_level.setImageResource(R.drawable.user_v3);
		if(level.equals("4"))
			iv_level.setImageResource(R.drawable.user_v4);
		if(level.equals("5"))
			iv_level.setImageResource(R.drawable.user_v5);
		if(bitmap != null)
			iv_code.setImageBitmap(bitmap);
	}

	@Override
	public void setHeightWeight(String num, String widget) {
		tv_tal_weight.setText(num);
		tv_total.setText(widget);
	}

	@Override
	public void setBloodPresure(String shuzhang, String shousuo) {
		tv_shousuo.setText(shousuo);
		tv_shuzhang.setText(shuzhang);
	}

	@Override
	public void setBloodSurger(String time, String widget) {
		tv_xuetang.setText(time);
		tv_status.setText(widget);
	}

	@Override
	public void setRun(String step) {
		tv_run_step.setText(step);
	}

	@Override
	public void setHome(String name, String guanxi, String phone) {
		tv_home_name.setText(name);
		tv_guanxi.setText(guanxi);
		tv_phone.setText(phone);
	}

	@Override
	public void setIll(String issurgerill, String type, String time) {
		// Only the exact string "1" counts as yes; any other value shows 否 and hides the detail
		// block. Type and time are written either way. A null flag would fail on equals.
		if(issurgerill.equals("1")){
			tv_isill.setText("是");
			ll_istangnianobing.setVisibility(View.VISIBLE);
		}else{
			tv_isill.setText("否");
			ll_istangnianobing.setVisibility(View.GONE);
		}
		tv_ill_type.setText(type);
		tv_ill_time.setText(time);
	}

	@Override
	public void setOtherIll(String isotherill, final BaseAdapter adapter) {
		// Same "1" rule as setIll; this flag drives only the text, and the list is filled from the
		// adapter whatever the flag says.
		if(isotherill.equals("1"))
			tv_otherill.setText("是");
		else
			tv_otherill.setText("否");
		// The adapter is attached in a Runnable posted to the calling thread's Looper; a null
		// adapter leaves the list's current contents unchanged.
		Handler handler = new Handler();
		handler.post(new Runnable(){
			@Override
			public void run() {
				if(adapter != null)
					mlv_other.setAdapter(adapter);
			}
		});
	}

	@Override
	public void setCurrentIll(String start, String now) {
		tv_first.setText(start);
		tv_now.setText(now);
	}

	@Override
	public void setHomeIll(final BaseAdapter adapter) {
		Handler handler = new Handler();
		handler.post(new Runnable(){
			@Override
			public void run() {
				if(adapter != null)
					mlv_homeill.setAdapter(adapter);
			}
		});
	}

	@Override
	public void setUseYaoWu(final BaseAdapter adapter) {
		Handler handler = new Handler();
		handler.post(new Runnable(){
			@Override
			public void run() {
				if(adapter != null)
					mlv_useyao.setAdapter(adapter);
			}
		});
	}

	@Override
	public void setBingLi(final BaseAdapter adapter) {
		Handler handler = new Handler();
		handler.post(new Runnable(){
			@Override
			public void run() {
				if(adapter != null)
					mlv_bingli.setAdapter(adapter);
			}
		});
	}
	
	@Override
	public void setScrollView() {
		// Jumps the scroll view back to the top; the presenter decides when to call this.
		sc_root.scrollTo(0, 0);
	}
}
