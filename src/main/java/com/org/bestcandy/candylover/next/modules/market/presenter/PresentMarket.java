/*
 * Builds the paged market view from media files already on local storage. loadData scans the
 * market directory when type is 3, and the other video directory otherwise, and matches each file
 * to its cached bean by path. It deletes files that have no bean or whose enable window has
 * passed, and keeps the rest. The kept beans are split into pages of six, each page an inflated
 * grid with its own adapter, and the pages go to the view in a MarketAdapter. toNext and toPre
 * move one page, stopping at either end, using the page count from the last load.
 */
package com.org.bestcandy.candylover.next.modules.market.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.dialog.utils.AppToast;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.netcaches.MVMarketCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.utils.PadDownloadManager;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicMarketBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;
import com.org.bestcandy.candylover.next.modules.market.iviews.IMarketView;
import com.org.bestcandy.candylover.next.modules.market.logic.ValidTimeUtils;
import com.org.bestcandy.candylover.next.modules.market.ui.MarketAdapter;
import com.org.bestcandy.candylover.next.modules.market.ui.MarketGridItemLan;
import com.org.bestcandy.candylover.next.modules.video.VideoPlayerActivityLan;

import java.io.File;
import java.util.ArrayList;

public class PresentMarket {

	private Context context;
	private IMarketView imv;

	/**
	 * Kept beans accumulate across loadData calls; the localUrl check in the scan stops a reload
	 * from adding the same file twice.
	 */
	private ArrayList<MusicMarketBean> data = new ArrayList<MusicMarketBean>();;
	private ArrayList<MusicVideoBean> datavideo = new ArrayList<MusicVideoBean>();;
	/**
	 * size is the page count set by loadData; before the first load it is 0, and toNext reads it.
	 */
	private int type, size;
	private LayoutInflater inflater;
	/**
	 * Holds one inflated page per group of six beans; it is cleared and rebuilt on every load.
	 */
	private ArrayList<View> viewContainter = new ArrayList<View>();

	public PresentMarket(Context context, IMarketView imv, int type) {
		super();
		this.context = context;
		this.imv = imv;
		this.type = type;
		inflater = LayoutInflater.from(context);
	}

	public void toNext(ViewPager vp_market) {
		int current = vp_market.getCurrentItem();
		// At the last page the pager is set to the page it already shows, so it stays there.
		if (current == size - 1) {
			vp_market.setCurrentItem(size - 1);
		} else {
			vp_market.setCurrentItem(current + 1);
		}
	}

	public void toPre(ViewPager vp_market) {
		int current = vp_market.getCurrentItem();
		if (current == 0) {
			vp_market.setCurrentItem(current);
		} else {
			vp_market.setCurrentItem(current - 1);
		}
	}

	public void loadData() {
		viewContainter.clear();
		if (type == 3) {
			getVideoMarket(AiTangCommon.getMarketFile());
		} else {
			getVideoVideo(AiTangCommon.getMekeFile());
		}
		// The page count is the ceiling of the item count over six: 14 items give 14/6 = 2 with
		// remainder 2, so 3 pages.
		if (type == 3) {
			if (data.size() % 6 == 0) {
				size = data.size() / 6;
			} else {
				size = data.size() / 6 + 1;
			}
		} else {
			if (datavideo.size() % 6 == 0) {
				size = datavideo.size() / 6;
			} else {
				size = datavideo.size() / 6 + 1;
			}
		}
		for (int i = 0; i < size; i++) {
			View view = inflater.inflate(R.layout.lan_market_group, null);
			GridView gv = (GridView) view.findViewById(R.id.gv_market);
			DataAdapter da = new DataAdapter(new ViewHolderDelegate() {
				@Override
				public ViewHolder getItemView() {
					// Every grid item shares this listener, which reads the bean to play from the
					// clicked view's tag and casts it by type to match the list that filled the
					// grid.
					return new MarketGridItemLan(type, context,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (type == 3) {
								MusicMarketBean mv = (MusicMarketBean) v
										.getTag();
								Intent intent = new Intent(context,
										VideoPlayerActivityLan.class);
								// Playback starts only if the local file exists and the bean's
								// absolute, weekday and daily windows all allow now; otherwise a
								// toast is shown instead.
								File f = new File(mv.localUrl);
								if (f.exists()) {
									if (!ValidTimeUtils.isTimeValid(
											mv.enableStartTime,
											mv.enableEndTime, mv.playWeeks,
											mv.playStartTime, mv.playEndTime)) {
										AppToast.ShowToast(context, "当前时间，暂不播放该视频");
									} else {
										intent.putExtra("video", mv);
										intent.putExtra("type", type);
										context.startActivity(intent);
									}
								} else {
									Toast.makeText(context, "该视频不存在",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								MusicVideoBean mv = (MusicVideoBean) v
										.getTag();
								Intent intent = new Intent(context,
										VideoPlayerActivityLan.class);
								File f = new File(mv.localUrl);
								if (f.exists()) {
									if (!ValidTimeUtils.isTimeValid(
											mv.enableStartTime,
											mv.enableEndTime, mv.playWeeks,
											mv.playStartTime, mv.playEndTime)) {
										AppToast.ShowToast(context, "当前时间，暂不播放该视频");
									} else {
										intent.putExtra("video", mv);
										intent.putExtra("type", type);
										context.startActivity(intent);
									}
								} else {
									Toast.makeText(context, "该视频不存在",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			});
			gv.setAdapter(da);
			ArrayList<MusicMarketBean> data1 = new ArrayList<MusicMarketBean>();
			ArrayList<MusicVideoBean> data2 = new ArrayList<MusicVideoBean>();
			if (type == 3) {
				// Page i takes indexes i*6 through i*6+5, and the break ends the last, partial
				// page; with 14 items, page 2 takes 12 and 13.
				for (int index = i * 6; index < (i + 1) * 6; index++) {
					if (index == data.size())
						break;
					data1.add(data.get(index));
				}
				da.appendData(data1, true);
			} else {
				for (int index = i * 6; index < (i + 1) * 6; index++) {
					if (index == datavideo.size())
						break;
					data2.add(datavideo.get(index));
				}
				da.appendData(data2, true);
			}
			viewContainter.add(view);
		}
		MarketAdapter ma = new MarketAdapter(viewContainter);
		imv.setAdapter(ma);
	}

	/**
	 * Files that PadDownloadManager does not report as downloaded are skipped and left on disk.
	 * For the rest, the cache lookup by path decides. A file with no bean is deleted, and a bean
	 * inside its enable window is kept unless its localUrl is already listed. A bean outside its
	 * window is removed from both disk and cache.
	 */
	private void getVideoMarket(File file) {
		File[] files = file.listFiles();
		for (File f : files) {
			if (!PadDownloadManager.isFileDownloaded(f)) {
				continue;
			}
			MusicMarketBean musicInfo = MVMarketCacheDao.find("-1",
					f.toString());
			if (musicInfo == null) {
				f.delete();
			} else {
				if (ValidTimeUtils.isTimeDelete(musicInfo.enableStartTime,
						musicInfo.enableEndTime)) {
					boolean isAdd = true;
					for (MusicMarketBean mbs : data) {
						if (mbs.localUrl.equals(musicInfo.localUrl)) {
							isAdd = false;
							break;
						}
					}
					if (isAdd == true
							&& PadDownloadManager.isFileDownloaded(f))
						data.add(musicInfo);
				} else {
					f.delete();
					MVMarketCacheDao.delete(musicInfo);
				}
			}
		}
	}

	/**
	 * Here the cache lookup comes before any download check, so a file with no bean is deleted
	 * whatever its download state; the download check only decides whether a kept bean is listed.
	 */
	private void getVideoVideo(File file) {
		File[] files = file.listFiles();
		for (File f : files) {
			MusicVideoBean musicInfo = MVVideoCacheDao.find("-1",
					f.toString());
			if (musicInfo == null) {
				System.out.println("video null null null null null delete "+f.getName());
				f.delete();
			} else {
				if (ValidTimeUtils.isTimeDelete(musicInfo.enableStartTime,
						musicInfo.enableEndTime)) {
					boolean isAdd = true;
					for (MusicVideoBean mbs : datavideo) {
						if (mbs.localUrl.equals(musicInfo.localUrl)) {
							isAdd = false;
							break;
						}
					}
					if (isAdd == true
							&& PadDownloadManager.isFileDownloaded(f))
						datavideo.add(musicInfo);
				} else {
					System.out.println("delete delete delete delete delete delete "+f.getName()+" v "+musicInfo.enableStartTime+" v "+musicInfo.enableEndTime);
					f.delete();
					MVVideoCacheDao.delete(musicInfo);
				}
			}
		}
	}

}
