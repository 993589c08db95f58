/*
 * Shows a grid of record images for the id taken from PresentInformation.currentbingliid, and
 * tapping a cell opens that image in an enlarged dialog. Each resume first draws any cached
 * response stored under the endpoint plus id, then refetches in the background. With no cache it
 * fetches in the foreground, behind a progress dialog, and shows toasts on failure. A successful
 * response replaces the grid content and writes the cache. The back icon calls the presenter, so
 * setControll must run before it is tapped.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.ui.dialog.AppDialog;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.BingLiAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.binglibean.BingLi;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.binglibean.BingLiBean;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.BiggerImageDialog;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentInformation;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import org.json.JSONObject;

public class BingLiFragment extends Fragment implements View.OnClickListener {
	@Injection
	private ImageView iv_back;
	@Injection
	private GridView gv_bingli;
	private BiggerImageDialog imageDialog;
	private DataAdapter da;
	private BingLiBean bl;
	private PresentUser present;
	private Context context;
	private Gson g = new Gson();
	/**
	 * Record id read once per view creation. It is both the cache key suffix and the recordId
	 * request parameter.
	 */
	private String id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lan_user_bingli_fragment, null);
		InjectionInit.init(this, view);
		id = PresentInformation.currentbingliid;
		initAction();
		imageDialog = new BiggerImageDialog(getContext());
		return view;
	}

	private void initAction() {
		da = new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				// Items are built with the application context. Their own click listener does
				// nothing, so taps reach the grid's item listener below.
				return new BingLiAdapter(CandyApplication.getApplication(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		});
		gv_bingli.setAdapter(da);
		iv_back.setOnClickListener(this);
		gv_bingli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes bl.detailList, the list last handed to the adapter in
				// toShowData. Cells only exist after bl has been set.
				BingLi bli = BingLiFragment.this.bl.detailList.get(position);
				imageDialog.loadImageView(bli.imageUrl);
				imageDialog.show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getContext());
		// This key equals url + id in loadNeetData, because the same endpoint is passed there.
		// Cache reads and writes must keep that match.
		String url = AiTangNeet.getBingLi() + id;
		NetCache netCache = NetCacheDao.find(url);
		if (null != netCache) {
			bl = g.fromJson(netCache.data, BingLiBean.class);
			toShowData();
			// This is a background refresh with b false: no progress dialog, no toasts on failure,
			// and the existing cache row is updated.
			loadNeetData(AiTangNeet.getBingLi(), false);
		} else {
			loadNeetData(AiTangNeet.getBingLi(), true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getContext());
	}

	private void toShowData() {
		// This passes true, the flag HeightWeightFragment uses for a first page instead of an
		// appended one.
		da.appendData(bl.detailList, true);
		gv_bingli.setAdapter(da);
		// An empty list hides the grid. A non-empty list makes it visible again.
		if (bl.detailList.size() <= 0) {
			gv_bingli.setVisibility(View.GONE);
		} else {
			gv_bingli.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			present.changeUserInformation();
		}
	}

	public void setControll(PresentUser present, Context context) {
		this.present = present;
		this.context = context;
	}

	/**
	 * url is the endpoint without the id. b marks a foreground load, made when no cache row
	 * existed.
	 */
	private void loadNeetData(final String url, final boolean b) {
		TreeMap<String, String> pairs = new TreeMap<>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.BingLi.recordId, id);
		JSONObject jsonObject = new JSONObject(pairs);
		AppDialog mDialog = new AppDialog(getActivity());
		// The dialog is obtained even for background loads, so onSuccess can test isShowing before
		// dismissing it.
		final Dialog dialog = mDialog.getInstance(getActivity());
		if (b) {
			mDialog.showCantClosProgress(getActivity(), null);
			dialog.show();
		}

		JsonHttpLoad.jsonObjectLoad(getContext(), url, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// errcode is checked as the string "0" and then again as an int after parsing into
				// LoadResponseBean. Only when both pass is the list shown and cached.
				if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
					Gson g = new Gson();
					LoadResponseBean userlogin = g.fromJson(result, LoadResponseBean.class);
					if (userlogin.errcode == 0) {
						bl = g.fromJson(result, BingLiBean.class);
						toShowData();
						// A foreground load means onResume found no row, so a new one is saved.
						// Otherwise the row found under url + id is overwritten with the new data
						// and time.
						if (b) {
							NetCacheDao.save(url + id, result, String.valueOf(System.currentTimeMillis()));
						} else {
							NetCache nc = new NetCache();
							nc.url = url + id;
							nc.data = result;
							nc.date = String.valueOf(System.currentTimeMillis());
							NetCacheDao.update(nc);
						}
					} else if (b) {
						// Error toasts appear only for foreground loads. A failed background
						// refresh leaves the cached content on screen.
						AppToast.ShowToast(getActivity(), "信息获取异常");
					}
				} else if (b) {
					AppToast.ShowToast(getActivity(), JsonUtils.parseJsonBykey(result, "errmsg"));
				}
			}

			@Override
			public void onOverTime() {
				// The same offline toast serves timeout, failure and error. In background mode all
				// three are silent.
				if (b) {
					dialog.dismiss();
					AppToast.ShowToast(getActivity(), "当前是离线状态");
				}
			}

			@Override
			public void onFail(String faile) {
				if (b) {
					dialog.dismiss();
					AppToast.ShowToast(getActivity(), "当前是离线状态");
				}
			}

			@Override
			public void onError(String error) {
				if (b) {
					dialog.dismiss();
					AppToast.ShowToast(getActivity(), "当前是离线状态");
				}
			}
		});
	}
}
