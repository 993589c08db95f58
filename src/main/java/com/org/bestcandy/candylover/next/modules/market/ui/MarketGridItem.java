/*
 * Grid cell that shows one market item's cover, its name without the extension, and a play button.
 * It reads the data as a music bean when type is 3 and as a video bean otherwise.
 */
package com.org.bestcandy.candylover.next.modules.market.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.http.utils.ImageHttpLoad;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicMarketBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;

public class MarketGridItem extends ViewHolder {
	@Injection
	private ImageView iv_pic;
	@Injection
	private TextView tv_name;
	@Injection
	private ImageView iv_play;
	private int type;
	//3为音乐，其他为视频
	public MarketGridItem(int type,Context context,View.OnClickListener ocl) {
		this.type = type;
		this.mContext = context;
		setContentView(R.layout.market_item);
		InjectionInit.init(this, holder);
		iv_play.setOnClickListener(ocl);
	}
	@Override
	public void setData(int position, Object data) {
		if (type==3) {//音乐
			MusicMarketBean mmb = (MusicMarketBean) data;
			//图片
			ImageHttpLoad.imageLoad(mContext, mmb.cover, iv_pic,R.drawable.phone_default_head);
			// Storing the bean on the play button lets the listener passed to the constructor tell
			// from the clicked view which item was tapped.
			iv_play.setTag(mmb);
			//名字
			if (mmb.name.contains(".")) {
				// Cuts at the last dot only, so "a.b.mp3" shows as "a.b"; a name with no dot is
				// shown whole, and a null name throws.
				int end = mmb.name.lastIndexOf(".");
				tv_name.setText(mmb.name.substring(0,end));
			}else{
				tv_name.setText(mmb.name.toString());
			}
			
		}else{//视频
			// Any data that is not a MusicVideoBean throws ClassCastException here, so type must
			// match what the list holds.
			MusicVideoBean mvb = (MusicVideoBean) data;
			//图片
			ImageHttpLoad.imageLoad(mContext, mvb.cover, iv_pic,R.drawable.phone_default_head);
			iv_play.setTag(mvb);
			//名字
			if (mvb.name.contains(".")) {
				int end = mvb.name.lastIndexOf(".");
				tv_name.setText(mvb.name.substring(0,end));
			}else{
				tv_name.setText(mvb.name.toString());
			}
		}
		
		
	}

}
