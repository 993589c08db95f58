/*
 * Fills an IFile view with one of three lists, numbered 1, 2 and 3 (audio, video and shop per the
 * code's own comments), each backed by its own DataAdapter whose row views depend on isLand.
 * loadData first reads the cached auto-login response and copies the chosen list from its user
 * object; only without that cache does it request the list from the server through loadNeetData.
 * Successful responses are parsed with Gson into the column's response bean, shown through
 * toShowData, and first pages are stored in NetCacheDao. pageNow is the shared paging state: toRef
 * and loadData reset it, toLoad increments it, and failure callbacks roll that increment back. The
 * static oldcolumn records the last shown column and decides which refresh flag goes to the
 * adapter.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.presenter;

import android.content.Context;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.ServiceDownloadTime;
import com.org.bestcandy.candylover.next.common.ServiceDownloadTimePhone;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.FileAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.FileMarketAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.FilePhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.FilePhoneMarketAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.FilePhoneVideoAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.FileVideoAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.marketbean.MarketResponseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.marketbean.MarketResultBean;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.marketbean.MusicResponseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.marketbean.MusicResultBean;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.marketbean.VideoResponseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.marketbean.VideoResultBean;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IFile;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class PresentFile {
	private ArrayList<String> data = new ArrayList<String>();

	private MusicResponseBean musicbean = new MusicResponseBean();
	private VideoResponseBean videobena = new VideoResponseBean();
	private MarketResponseBean marketbean = new MarketResponseBean();
	/**
	 * Current page number, starting at 1; loadData and toRef reset it, toLoad increments it before
	 * requesting, and the failure callbacks step it back.
	 */
	private int pageNow = 1;
	private int pageSize = 10;
	/**
	 * Static, so it is shared by every PresentFile instance. Its start value 0 matches no column,
	 * so the first toShowData call takes the column-switch branch.
	 */
	public static int oldcolumn = 0;

	/**
	 * Number of items the loaded pages can hold, not the number received. For example, pageNow 3
	 * with pageSize 10 gives 30.
	 */
	public int totalnum() {
		return pageNow * pageSize;
	}

	/**
	 * One adapter per column: da for 1, davideo for 2, damarket for 3. toShowData and refAdapter
	 * pick among them with the same numbering.
	 */
	private DataAdapter da, davideo, damarket;
	private Context context;
	private Gson g = new Gson();

	private IFile ifv;

	/**
	 * Fixed in the constructor. It selects the row view classes and, in toShowData, whether
	 * ServiceDownloadTime or ServiceDownloadTimePhone receives a loaded list.
	 */
	private boolean isLand;

	/**
	 * Builds the three adapters with row views that are given this presenter. Only in the isLand
	 * branch are the adapters also set with setCache(false).
	 */
	public PresentFile(final Context context, IFile ifv, boolean isLand) {
		this.context = context;
		this.ifv = ifv;
		this.isLand = isLand;
		if (isLand) {
			da = new DataAdapter(new ViewHolderDelegate() {

				@Override
				public ViewHolder getItemView() {
					return new FileAdapter(context, PresentFile.this);
				}
			});
			da.setCache(false);
			davideo = new DataAdapter(new ViewHolderDelegate() {

				@Override
				public ViewHolder getItemView() {
					return new FileVideoAdapter(context, PresentFile.this);
				}
			});
			davideo.setCache(false);
			damarket = new DataAdapter(new ViewHolderDelegate() {

				@Override
				public ViewHolder getItemView() {
					return new FileMarketAdapter(context, PresentFile.this);
				}
			});
			damarket.setCache(false);
		} else {
			da = new DataAdapter(new ViewHolderDelegate() {

				@Override
				public ViewHolder getItemView() {
					return new FilePhoneAdapter(context, PresentFile.this);
				}
			});
			davideo = new DataAdapter(new ViewHolderDelegate() {

				@Override
				public ViewHolder getItemView() {
					return new FilePhoneVideoAdapter(context, PresentFile.this);
				}
			});
			damarket = new DataAdapter(new ViewHolderDelegate() {

				@Override
				public ViewHolder getItemView() {
					return new FilePhoneMarketAdapter(context, PresentFile.this);
				}
			});
		}
	}

	/**
	 * Resets paging and picks the column's URL, but the URL is used only when no cached login
	 * exists. A whichcolumn outside 1 to 3 leaves the URL empty.
	 */
	public void loadData(int whichcolumn) {
		pageNow = 1;
		String url = "";
		// 1 音频 2视频 3商城
		switch (whichcolumn) {
		case 1:

			url = AiTangNeet.getMusic();
			break;

		case 2:

			url = AiTangNeet.getVideo();

			break;

		case 3:
			url = AiTangNeet.getMarket();

			break;
		}
		// Looks up the stored auto-login response by its URL key. When it parses, its user object
		// already holds all three lists, so no request is made.
		NetCache cache = NetCacheDao.find(AiTangNeet.getAutoLogin());
		LoadResponseBean userlogin = null;

		if (cache != null) {
			userlogin = g.fromJson(cache.data, LoadResponseBean.class);
		}

		// Only the chosen column's bean is rebuilt, wrapping the cached list in a new result
		// object. toShowData then runs with isload false, so the download services are not given
		// the list.
		if (userlogin != null) {
			switch (whichcolumn) {
			case 1:

				musicbean.result = new MusicResultBean();

				musicbean.result.audioList = userlogin.user.audioList;
				break;

			case 2:
				videobena.result = new VideoResultBean();

				videobena.result.videoList = userlogin.user.videoList;
				break;

			case 3:
				marketbean.result = new MarketResultBean();

				marketbean.result.healthyList = userlogin.user.healthyList;
				break;
			}
			toShowData(true, whichcolumn, false);
		} else {
			// Without a cached login, page 1 is requested with the toast and refresh flags both
			// on.
			loadNeetData(url, true, true, pageNow, pageSize, whichcolumn);
		}
	}

	// 1 音频 2视频 3商城
	private void toShowData(boolean isRef, int whichcolumn, boolean isload) {
		// When the same column is shown again, the caller's isRef goes to appendData, and network
		// loads (isload) also hand the list to the download service that matches isLand. Switching
		// to another column always passes true and skips the download services. Example: with
		// oldcolumn 1, toLoad(1) passes isRef false for page 2 of da.
		if (whichcolumn == oldcolumn) {

			switch (whichcolumn) {
			case 1:
				if (isload) {
					if (isLand) {
						ServiceDownloadTime
								.setFile(musicbean.result.audioList);
					} else {
						ServiceDownloadTimePhone
								.setFile(musicbean.result.audioList);
					}
				}
				da.appendData(musicbean.result.audioList, isRef);
				ifv.setAdapter(da);
				break;

			case 2:
				if (isload) {
					if (isLand) {
						ServiceDownloadTime
								.setVideoFile(videobena.result.videoList);
					} else {
						ServiceDownloadTimePhone
								.setVideoFile(videobena.result.videoList);
					}
				}
				davideo.appendData(videobena.result.videoList, isRef);
				ifv.setAdapter(davideo);
				break;

			case 3:
				if (isload) {
					if (isLand) {
						ServiceDownloadTime
								.setMarketFile(marketbean.result.healthyList);
					} else {
						ServiceDownloadTimePhone
								.setMarketFile(marketbean.result.healthyList);
					}
				}
				damarket.appendData(marketbean.result.healthyList, isRef);
				ifv.setAdapter(damarket);
				break;
			}
		} else {
			switch (whichcolumn) {
			case 1:

				da.appendData(musicbean.result.audioList, true);
				ifv.setAdapter(da);
				break;

			case 2:
				davideo.appendData(videobena.result.videoList, true);
				ifv.setAdapter(davideo);
				break;

			case 3:

				damarket.appendData(marketbean.result.healthyList, true);
				ifv.setAdapter(damarket);
				break;
			}
		}
		// Set only after showing, so the comparison above always sees the previously shown column.
		oldcolumn = whichcolumn;
	}

	/**
	 * Sends the token, page size and page number as a JSON body built from a TreeMap, which keeps
	 * the keys in sorted order. The response is handled in the HttpCallBack below.
	 */
	private void loadNeetData(final String url, final boolean showToast,
			final boolean isRef, final int pagestart, int size,
			final int whichcolumn) {

		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.FenYe.pageSize, String.valueOf(size));
		pairs.put(AiTangNeet.FenYe.pageNo, String.valueOf(pagestart));

		JSONObject jsonObject = new JSONObject(pairs);
		JsonHttpLoad.jsonObjectLoad(context, url, jsonObject,
				new HttpCallBack() {

					@Override
					public void onSuccess(String result) {
						// A response counts as success only when its errcode field equals "0". The
						// whole response is then parsed into the requested column's bean,
						// replacing the previous bean, and shown with isload true.
						if (result != null
								&& JsonUtils.parseJsonBykey(result, "errcode")
										.equals("0")) {
							switch (whichcolumn) {
							case 1:

								musicbean = g.fromJson(result,
										MusicResponseBean.class);

								break;

							case 2:

								videobena = g.fromJson(result,
										VideoResponseBean.class);

								break;

							case 3:

								marketbean = g.fromJson(result,
										MarketResponseBean.class);
								break;
							}
							toShowData(isRef, whichcolumn, true);
							// Only page 1 is cached, keyed by the request URL. With showToast true
							// a new entry is saved; otherwise an entry with the same URL is
							// updated.
							if (pagestart == 1) {
								if (showToast) {
									NetCacheDao.save(
											url,
											result,
											String.valueOf(System
													.currentTimeMillis()));
								} else {
									NetCache nc = new NetCache();
									nc.url = url;
									nc.data = result;
									nc.date = String.valueOf(System
											.currentTimeMillis());
									NetCacheDao.update(nc);
								}
							}
						} else {
							// On a non-zero errcode, the server's errmsg text is shown when
							// showToast is set.
							if (showToast) {
								AppToast.ShowToast(
										PresentFile.this.context,
										JsonUtils.parseJsonBykey(result,
												"errmsg"));
							}
						}
					}

					@Override
					public void onOverTime() {
						// Undoes toLoad's increment, but only for a page-load request (isRef
						// false) whose page is still current. Example: toLoad moves pageNow from 2
						// to 3, and a timeout brings it back to 2; if a toRef has meanwhile reset
						// pageNow to 1, the check fails and nothing is rolled back.
						if (!isRef && pageNow == pagestart) {
							pageNow--;
						}
					}

					@Override
					public void onFail(String faile) {
						// Same rollback as on timeout, followed by an offline message when
						// showToast is set.
						if (!isRef && pageNow == pagestart) {
							pageNow--;
						}
						if (showToast) {
							AppToast.ShowToast(PresentFile.this.context,
									"当前是离线状态");
						}

					}

					@Override
					public void onError(String s) {
						// Handled the same way as onFail.
						if (!isRef && pageNow == pagestart) {
							pageNow--;
						}
						if (showToast) {
							AppToast.ShowToast(PresentFile.this.context,
									"当前是离线状态");
						}

					}
				});

	}

	/**
	 * Only switches the view to column 1; the list itself is filled separately through loadData,
	 * toRef or toLoad.
	 */
	public void showMusic() {
		ifv.changeViewShow(1);
	}

	public void showVideo() {

		ifv.changeViewShow(2);
	}

	public void showMarket() {
		ifv.changeViewShow(3);
	}

	/**
	 * Reloads page 1 from the network, bypassing the cached login that loadData uses, with isRef
	 * true.
	 */
	public void toRef(int whichcolumn) {
		pageNow = 1;
		String url = "";
		switch (whichcolumn) {
		case 1: {
			url = AiTangNeet.getMusic();
		}
			break;

		case 2: {
			url = AiTangNeet.getVideo();
		}
			break;

		case 3: {
			url = AiTangNeet.getMarket();
		}
			break;
		}
		loadNeetData(url, true, true, pageNow, pageSize, whichcolumn);
	}

	/**
	 * Advances pageNow before the request, so the next page is fetched with isRef false. The
	 * failure callbacks restore pageNow if that request does not succeed.
	 */
	public void toLoad(int whichcolumn) {
		pageNow++;
		String url = "";
		switch (whichcolumn) {
		case 1: {
			url = AiTangNeet.getMusic();
		}
			break;

		case 2: {
			url = AiTangNeet.getVideo();
		}
			break;

		case 3: {
			url = AiTangNeet.getMarket();
		}
			break;
		}
		loadNeetData(url, true, false, pageNow, pageSize, whichcolumn);
	}

	/**
	 * Asks the adapter of the last shown column (oldcolumn) to redraw; while oldcolumn is still 0,
	 * no adapter is notified.
	 */
	public void refAdapter() {
		// 1 音频 2视频 3商城
		switch (oldcolumn) {
		case 1:
			da.notifyDataSetChanged();
			break;

		case 2:
			davideo.notifyDataSetChanged();
			break;

		case 3:
			damarket.notifyDataSetChanged();
			break;
		}
	}
}
