/*
 * Shows a user's order list page by page with a locally cached first page, and shows the delivery
 * records of one order in a dialog. The constructor picks landscape or phone row holders for two
 * DataAdapters. loadData shows any cached first page and then asks the server again; toRef and
 * toLoad ask for page one or for the page after pageNow. Each successful response replaces ob and
 * is handed to the order adapter, and pageNow moves only then. Row clicks go through ocl, and
 * setControl must be called before a landscape comment click, because that path uses pt.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.base.ui.dialog.AppDialog;
import com.first.work.base.widget.MyListView;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.AiTangNeet.DeliveryRecord;
import com.org.bestcandy.candylover.next.common.AiTangNeet.FenYe;
import com.org.bestcandy.candylover.next.common.AiTangNeet.Token;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.OrderCommentActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.OrderAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.OrderPhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.OrderPhoneRecordAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.OrderRecordAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.GoodsBean;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.Order;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.OrderBean;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IUserInfoView;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class PresentInfor {

	private Context context;
	private PresentUser pt;
	private IUserInfoView iuiv;
	private FragmentActivity activity;
	/**
	 * isLand picks the row holders and the dialog layout, and sends comment clicks to pt instead
	 * of starting an Activity.
	 */
	private boolean isLand;
	/**
	 * Holds only the most recently parsed page; toShowData reads its orderList.
	 */
	private OrderBean ob;
	private ArrayList<String> data = new ArrayList<String>();
	
	/**
	 * Last page loaded with success; loadNeetData sets it to pageStart only when a response parses
	 * with errcode 0.
	 */
	private int pageNow = 1; //第几页
	private int pageSize = 10;//多少行数
	private Gson g;
	/**
	 * da feeds the order list shown through iuiv; darecord feeds the record list inside the
	 * delivery dialog and is reused by every dialog.
	 */
	private DataAdapter da;
	private DataAdapter darecord;

	public PresentInfor(FragmentActivity activity,IUserInfoView iuiv,boolean isLand,Context context) {
		this.context=context;
		this.iuiv = iuiv;
		g = new Gson();
		this.isLand = isLand;
		this.activity = activity;
		// Java runs field initializers before the constructor body, so ocl is already set here,
		// and getItemView reads it only when a row is built.
		if (isLand) {
			// 是横屏的情况
			darecord = new DataAdapter(new ViewHolderDelegate() {
				@Override
				public ViewHolder getItemView() {
					return new OrderRecordAdapter(CandyApplication.getApplication());
				}
			});
			da = new DataAdapter(new ViewHolderDelegate() {
				@Override
				public ViewHolder getItemView() {
					return new OrderAdapter(CandyApplication.getApplication(),ocl);
				}
			});
		} else {
			// 是竖屏的情况
			darecord = new DataAdapter(new ViewHolderDelegate() {
				@Override
				public ViewHolder getItemView() {
					return new OrderPhoneRecordAdapter(CandyApplication
							.getApplication());
				}
			});
			da = new DataAdapter(new ViewHolderDelegate() {
				@Override
				public ViewHolder getItemView() {
					return new OrderPhoneAdapter(CandyApplication
							.getApplication(),ocl);
				}
			});
		}
	}
	
	/**
	 * Upper bound on rows across the loaded pages, e.g. pageNow 3 and pageSize 10 give 30.
	 */
	public int totalnum(){
		return pageNow*pageSize;
	}
	
	/**
	 * Row views carry their Order as the view tag, and each case casts that tag back.
	 */
	OnClickListener ocl = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_look:
				Order oi = (Order)v.getTag();
				getRecordList(AiTangNeet.getDeliveryRecord(),oi);
				break;
			case R.id.tv_comment:
				Order od = (Order)v.getTag();
			// In phone mode context is cast to Activity, so it must be one for the comment screen
			// to open.
			if(isLand ){
				pt.changeOrderComment(od);
			} else {
				Intent intent = new Intent(context,OrderCommentActivity.class);
				intent.putExtra("order", od);
				((Activity)context).startActivity(intent);
			}
				break;

			}
		}
	};

	/**
	 * 显示交付记录
	 * 
	 * @param goodsBean
	 *            获取到的记录数据
	 * @param isLand
	 *            判断横竖标示符号
	 */
	private void toShowDialog(GoodsBean goodsBean, boolean isLand) {
		// An empty record list only shows a toast, and no dialog is built.
		if (goodsBean.deliveryRecordList.size() <= 0) {
			AppToast.ShowToast(context, "没有记录");
		} else {
			final Dialog dialog = new Dialog(context, R.style.dialogcandy);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final View view;
			if (isLand) {
				// 横屏情况
				view = LayoutInflater.from(context).inflate(R.layout.dialog_lanorder_record, null);
			} else {
				// 竖屏情况
				view = LayoutInflater.from(context).inflate(R.layout.dialog_order_record, null);
			}

			Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
			MyListView mls_order = (MyListView) view.findViewById(R.id.mls_order);
			mls_order.setAdapter(darecord);
			// Passes true, the same flag a refresh passes, so the record list is loaded the way a
			// refresh loads the order list.
			darecord.appendData(goodsBean.deliveryRecordList, true);
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			
			// The Handler uses the calling thread's looper; the content view is set and the dialog
			// shown 200 ms later.
			Handler handler = new Handler();

			//延迟显示对话框
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.setContentView(view);
					dialog.show();
				}
			}, 200);
		}
	}
	
	/**
	 * 对上面的数据进行数据装载上去
	 */
	public void loadData(){
		// The whole load, including the cache lookup, runs 200 ms after the call.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNow = 1;
				String url = AiTangNeet.getOrder();

				NetCache netCache = NetCacheDao.find(url);
				// On a cache hit the cached page is shown first, and the server call then runs
				// with isCache false, so errors stay silent and the stored entry is updated. On a
				// miss, isCache true makes errors show a toast and saves a new entry.
				if (netCache != null) {
					ob = g.fromJson(netCache.data, OrderBean.class);
					toShowData(true);
					loadNeetData(AiTangNeet.getOrder(), false, true, pageNow, pageSize);
				} else {
					// 先请求后台，然后如果返回数据，添加到数据库
					loadNeetData(AiTangNeet.getOrder(), true, true, pageNow, pageSize);
				}
			}
		}, 200);
	}
	
	/**
	 * 显示
	 */
	private void toShowData(boolean append) {
		da.appendData(ob.orderList, append);
		iuiv.setAdapter(da);
	}
	
	/**
	 * 连接后台并且获取数据
	 */
	private void loadNeetData(final String url, final boolean isCache, final boolean isRef, final int pageStart, int size) {
		// 设置数据，装入token
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		// TreeMap keeps the keys sorted, so the JSON body has a stable key order.
		pairs.put(Token.token, AiTangNeet.getToken());
		pairs.put(FenYe.pageSize, String.valueOf(size));
		pairs.put(FenYe.pageNo, String.valueOf(pageStart));
		JSONObject jsonObject = new JSONObject(pairs);
		JsonHttpLoad.jsonObjectLoad(context, url, jsonObject, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				// errcode is checked twice, once as a raw string and once in the parsed bean; both
				// must be zero.
				if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
					// 服务器连接成功
					Gson g = new Gson();
					LoadResponseBean userlogin = g.fromJson(result,LoadResponseBean.class);
					if (userlogin.errcode == 0) {
						ob = g.fromJson(result, OrderBean.class);
						// pageNow advances only here, so a failed toLoad retries the same page
						// next time.
						pageNow = pageStart;
						// isRef is true for page one (replace) and false for the next page, as
						// toRef and toLoad pass it.
						toShowData(isRef);
						// Only page one is stored. A true isCache saves a new entry and a false
						// one updates the existing entry for the url.
						if (pageStart == 1) {
							if (isCache) {
								NetCacheDao
										.save(url, result,	String.valueOf(System.currentTimeMillis()));
							} else {
								NetCache nc = new NetCache();
								nc.url = url;
								nc.data = result;
								nc.date = String.valueOf(System.currentTimeMillis());
								NetCacheDao.update(nc);
							}
						}
					} else {
						// isCache also decides whether errors are shown; the background refresh
						// after a cache hit shows nothing.
						if (isCache) {
							AppToast.ShowToast(context, "信息获取异常");
						}
					}
				} else {
					if (isCache) {
						AppToast.ShowToast(context, JsonUtils.parseJsonBykey(result, "errmsg"));
					}
				}
			}

			@Override
			public void onFail(String faile) {
				if (isCache) {
					AppToast.ShowToast(context, "当前是离线状态");
				}
			}

			@Override
			public void onOverTime() {
			}

			@Override
			public void onError(String error) {
				if (isCache) {
					AppToast.ShowToast(context, "当前是离线状态");
				}
			}
		});

	}
	
	/**
	 * 交付记录
	 */
	private void getRecordList(String url, Order oi) {
		// A progress dialog that can't be closed covers the request, and every callback dismisses
		// it first.
		final AppDialog mDialog = new AppDialog(context);
		final Dialog dialog = mDialog.getInstance(context);
		mDialog.showCantClosProgress(context, null);
		dialog.show();

		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(Token.token, AiTangNeet.getToken());
		pairs.put(DeliveryRecord.orderId, oi.orderId);
		JSONObject jsonObject = new JSONObject(pairs);
		JsonHttpLoad.jsonObjectLoad(context, url, jsonObject, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
					Gson g = new Gson();
					GoodsBean goodsBean = g.fromJson(result, GoodsBean.class);
					// A response whose parsed errcode is not zero only closes the progress dialog.
					if (goodsBean.errcode == 0) {
						toShowDialog(goodsBean, isLand);
					}
				}
			}

			@Override
			public void onFail(String faile) {
				dialog.dismiss();
			}

			@Override
			public void onOverTime() {
				dialog.dismiss();
			}

			@Override
			public void onError(String error) {
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * 设置连接控制对象
	 * @param present
	 */
	public void setControl(PresentUser present){
		// Needed before a landscape comment click, which calls pt.changeOrderComment.
		pt = present;
	}
	
	/**
	 * 第一次刷新，是将之前的页面都刷新到第一次的状态
	 */
	public void toRef(){
		// Resets to page one and asks with isCache true, so errors show a toast and a success
		// saves page one as a new cache entry.
		pageNow = 1;
		loadNeetData(AiTangNeet.getOrder(), true, true, pageNow, pageSize);
	}

	/**
	 * 加载下面的数据
	 */
	public void toLoad(){
		// pageNow advances only once the next page has been received.
		loadNeetData(AiTangNeet.getOrder(), true, false, pageNow + 1, pageSize);
	}
}
