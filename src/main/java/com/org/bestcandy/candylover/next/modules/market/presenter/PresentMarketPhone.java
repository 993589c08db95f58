/*
 * Single-list counterpart of the paged market presenter: loadData builds one DataAdapter over
 * every kept bean, hands it to the view, and its items open VideoPlayerActivity. Type 3 scans the
 * market directory into market beans, and any other type scans the other video directory into
 * video beans. The scan deletes files that have no cached bean, and removes both the file and its
 * cache entry once the enable window has passed.
 */
package com.org.bestcandy.candylover.next.modules.market.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.dialog.utils.AppToast;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.netcaches.MVMarketCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.utils.DownloadManager;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicMarketBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;
import com.org.bestcandy.candylover.next.modules.market.iviews.IMarketPhoneView;
import com.org.bestcandy.candylover.next.modules.market.logic.ValidTimeUtils;
import com.org.bestcandy.candylover.next.modules.market.ui.MarketGridItem;
import com.org.bestcandy.candylover.next.modules.video.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;

public class PresentMarketPhone{

	private Context context;
	private IMarketPhoneView imv;
	/**
	 * Replaced by a fresh adapter on each loadData.
	 */
	private DataAdapter da;

	/**
	 * These lists are not cleared between loads, so each new adapter receives every bean kept so
	 * far; the localUrl check stops duplicates.
	 */
	private ArrayList<MusicMarketBean> data = new ArrayList<MusicMarketBean>();;
	private ArrayList<MusicVideoBean> datavideo = new ArrayList<MusicVideoBean>();;
	private int type;
	private LayoutInflater inflater;

	public PresentMarketPhone(Context context,IMarketPhoneView imv, int type) {
		super();
		this.context = context;
		this.imv = imv;
		this.type = type;
		inflater=LayoutInflater.from(context);
	}

	public void loadData() {
		da=new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new MarketGridItem(type,
						context,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag's class follows type, matching the list appended below.
						if(type==3){
							MusicMarketBean mv = (MusicMarketBean) v.getTag();
							Intent intent = new Intent(context, VideoPlayerActivity.class);
							File f=new File(mv.localUrl);
							if(f.exists()){
								// The file must exist and all of the bean's time rules must allow
								// now before the player starts, with the bean passed as "video"
								// along with the type.
								if(!ValidTimeUtils.isTimeValid(mv.enableStartTime, mv.enableEndTime,mv.playWeeks,mv.playStartTime,mv.playEndTime)){
									AppToast.ShowToast(context,"当前时间，暂不播放该视频");
								}else{
									intent.putExtra("video", mv);
									intent.putExtra("type", type);
									context.startActivity(intent);
								}
							}else{
								Toast.makeText(context, "该视频不存在", Toast.LENGTH_SHORT).show();
							}
						}else{
							MusicVideoBean mv = (MusicVideoBean) v.getTag();
							Intent intent = new Intent(context, VideoPlayerActivity.class);
							File f=new File(mv.localUrl);
							if(f.exists()){
								if(!ValidTimeUtils.isTimeValid(mv.enableStartTime, mv.enableEndTime,mv.playWeeks,mv.playStartTime,mv.playEndTime)){
									AppToast.ShowToast(context,"当前日期，暂不播放该视频");
								}else{
									intent.putExtra("video", mv);
									intent.putExtra("type", type);
									context.startActivity(intent);
								}
							}else{
								Toast.makeText(context, "该视频不存在", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		});
		
		// The scan fills data or datavideo, so it has to run before appendData.
		if (type == 3) {
			getVideoMarket(AiTangCommon.getMarketFile());
			da.appendData(data);
		} else {
			getVideoVideo(AiTangCommon.getMekeFile());
			da.appendData(datavideo);
		}
		imv.setAdapter(da);
	}

	/**
	 * The cache lookup runs before any download check, so an unmatched file is deleted whatever
	 * DownloadManager reports. A bean inside its enable window is listed only if its file counts
	 * as downloaded and its localUrl is new.
	 */
	private void getVideoMarket(File file) {
		File[] files = file.listFiles();
		for (File f : files) {
			MusicMarketBean musicInfo = MVMarketCacheDao.find("-1",f.toString());
			if(musicInfo==null){
				f.delete();
			}else{
				if(ValidTimeUtils.isTimeDelete(musicInfo.enableStartTime,musicInfo.enableEndTime)){
					boolean isAdd=true;
					for(MusicMarketBean mbs:data){
						if(mbs.localUrl.equals(musicInfo.localUrl)){
							isAdd=false;
							break;
						}
					}
					if(isAdd==true&&DownloadManager.isFileDownloaded(f)){
						data.add(musicInfo);
					}
				}else{
					f.delete();
					MVMarketCacheDao.delete(musicInfo);
				}
			}
		}
	}

	/**
	 * Applies the same rules as getVideoMarket to video beans and their cache.
	 */
	private void getVideoVideo(File file) {
		File[] files = file.listFiles();
		for(File f:files){
			MusicVideoBean musicInfo=MVVideoCacheDao.find("-1",f.toString());
			if(musicInfo==null){
				f.delete();
			}else{
				if(ValidTimeUtils.isTimeDelete(musicInfo.enableStartTime,musicInfo.enableEndTime)){
					boolean isAdd=true;
					for(MusicVideoBean mbs:datavideo){
						if(mbs.localUrl.equals(musicInfo.localUrl)){
							isAdd=false;
							break;
						}
					}
					if(isAdd==true&&DownloadManager.isFileDownloaded(f)){
						datavideo.add(musicInfo);
					}
				}else{
					f.delete();
					MVVideoCacheDao.delete(musicInfo);
				}
			}
		}
	}

}
