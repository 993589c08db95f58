/*
 * Shows the images of one record in a grid and enlarges one in a dialog when it is tapped.
 * onCreate reads the record id from the intent and wires the adapter and listeners. onResume shows
 * any cached reply for that id at once and then refreshes from the network quietly; with no cache
 * it loads with a progress dialog and error toasts. loadNeetData posts the token and record id,
 * and on an errcode of 0 parses the reply into bingLiBean, redraws the grid through toShowData and
 * saves or updates the cache row keyed by base URL plus id.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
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
import com.first.work.logjar.utils.Log;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.BingLiPhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.binglibean.BingLi;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.binglibean.BingLiBean;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.BiggerImageDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import org.json.JSONObject;

public class BingLiActivity extends BActivity implements View.OnClickListener {
    @Injection
    private GridView gv_bingli;
    /**
     * Record id from the launching intent; it is sent in the request body and appended to the base
     * URL to form the cache key.
     */
    private String id;
    private Gson gson = new Gson();
    /**
     * Set from the cache or from a successful reply; the grid only gets items after this is set,
     * so the item click handler reads it non-null.
     */
    private BingLiBean bingLiBean;
    private BiggerImageDialog imageDialog;
    @Injection
    private ImageView iv_home;
    private DataAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bingli_activity);
        InjectionInit.init(this);
        // The launching intent must carry extras with an "id" string, because getExtras() is
        // dereferenced directly.
        id = getIntent().getExtras().getString("id");
        initAction();
        // Created after the listeners are wired, which is fine because the item click handler uses
        // it only on a tap, after onCreate has returned.
        imageDialog = new BiggerImageDialog(this);

    }

    private void initAction() {
        dataAdapter = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                // Each cell is built with the application context and the same clickListener as
                // the home icon.
                return new BingLiPhoneAdapter(CandyApplication.getApplication(),clickListener);
            }
        });
        iv_home.setOnClickListener(clickListener);
        gv_bingli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("sss", "onclick");
                // Positions line up with detailList because toShowData feeds the adapter from that
                // same list.
                BingLi bli = bingLiBean.detailList.get(position);
                imageDialog.loadImageView(bli.imageUrl);
                imageDialog.show();
            }
        });
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);  //统计时长
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);  //统计时长
        // Cache key is base URL plus id, e.g. base "B" and id "7" give "B7", the same key
        // loadNeetData saves under when given the base URL.
        String url = AiTangNeet.getBingLi() + id;
        NetCache netCache = NetCacheDao.find(url);
        // With a cache hit the stored reply is shown right away and then refreshed with b false
        // (no dialog, no toasts); without one, b is true. This runs on every resume, so each
        // return to the screen triggers a reload.
        if (netCache != null) {
            bingLiBean = gson.fromJson(netCache.data, BingLiBean.class);
            toShowData();
            loadNeetData(AiTangNeet.getBingLi(), false);
        } else {
            loadNeetData(AiTangNeet.getBingLi(), true);
        }
    }

    private void toShowData() {
        // detailList must not be null; the adapter is re-set on the grid on every call, and the
        // grid is hidden when the list is empty.
        dataAdapter.appendData(bingLiBean.detailList, true);
        gv_bingli.setAdapter(dataAdapter);
        if (bingLiBean.detailList.size() <= 0) {
            gv_bingli.setVisibility(View.GONE);
        } else {
            gv_bingli.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clicks are routed through the clickListener field instead, so this method does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * b is true for a first load: show the dialog, toast on errors and insert a new cache row.
     * False is a background refresh: silent, updating the existing row.
     */
    private void loadNeetData(final String url, final boolean b) {
        TreeMap<String, String> pairs = new TreeMap<>();
        pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
        pairs.put(AiTangNeet.BingLi.recordId, id);
        JSONObject jsonObject = new JSONObject(pairs);
        final AppDialog mDialog = new AppDialog(mContext);
        final android.app.Dialog dialog = mDialog.getInstance(mContext);
        mDialog.showCantClosProgress(mContext, null);
        if (b) {
            dialog.show();
        }
        JsonHttpLoad.jsonObjectLoad(mContext, url, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // Checked because a background refresh never showed the dialog.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The errcode is checked twice, first as the raw string "0" and then as the int
                // parsed into LoadResponseBean.
                if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    Gson g = new Gson();
                    LoadResponseBean userlogin = g.fromJson(result, LoadResponseBean.class);
                    if (userlogin.errcode == 0) {
                        bingLiBean = g.fromJson(result, BingLiBean.class);
                        toShowData();
                        // Insert on first load, update when a cached row already existed; both use
                        // url plus id, the key onResume looks up.
                        if (b) {
                            NetCacheDao.save(url + id, result, String.valueOf(System.currentTimeMillis()));
                        } else {
                            NetCache nc = new NetCache();
                            nc.url = url + id;
                            nc.data = result;
                            nc.date = String.valueOf(System.currentTimeMillis());
                            NetCacheDao.update(nc);
                        }

                    } else {
                        if (b) {
                            // A fixed error toast is shown only on a first load.
                            AppToast.ShowToast(mContext, "\u4fe1\u606f\u83b7\u53d6\u5f02\u5e38");
                        }
                    }
                } else {
                    if (b) {
                        // On a first load the server's errmsg is shown as the toast.
                        AppToast.ShowToast(mContext, JsonUtils.parseJsonBykey(result, "errmsg"));
                    }
                }
            }

            @Override
            public void onFail(String faile) {
                // Dismissed only when b is true, the only case where the dialog was shown.
                if (b) {
                    dialog.dismiss();
                    AppToast.ShowToast(mContext, "\u5f53\u524d\u662f\u79bb\u7ebf\u72b6\u6001");
                }

            }

            @Override
            public void onOverTime() {
                // A timeout closes the dialog without any toast.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                // Handled the same way as onFail: close the dialog and toast only on a first load.
                if (b) {
                    dialog.dismiss();
                    AppToast.ShowToast(mContext, "\u5f53\u524d\u662f\u79bb\u7ebf\u72b6\u6001");
                }
            }
        });
    }

    /**
     * Shared by the home icon and every grid cell; only the iv_home id acts, going back, which
     * finishes the activity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_home:
                    onBackPressed();
                    break;
            }
        }
    };

}
