/*
 * Shows the user's message list as row views stacked in a pull-to-refresh scroll view, loading
 * pages of ten from the message endpoint. On resume it first draws any cached copy of page one and
 * then fetches page one quietly. Pulling down reloads page one and pulling up appends the next
 * page. Each response is parsed into messageResponseBean, which both toShowData and the adapter's
 * row delegate read, and page-one responses are written back to the network cache.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MessageBean;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.MessageAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.MessageResponseBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class MessageFragment extends Fragment {


    private Gson gson = new Gson();

    /**
     * Latest parsed response, from cache or network; toShowData and the row delegate both read its
     * messageList, so it must be set before either runs.
     */
    private MessageResponseBean messageResponseBean;
    private DataAdapter dataAdapter;
    @Injection
    private PullToRefreshScrollView lv_message;

    @Injection
    private LinearLayout ll_message_content;

    /**
     * One-based number of the last page requested; raised before a load-more call and lowered
     * again if that call fails.
     */
    private int pageNow = 1;
    private int pageSize = 10;

    private ArrayList<MessageBean> alldata = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lan_user_message_fragment, null);

        // Fills the @Injection fields from the view; they stay null until this runs, so initAction
        // has to come after it.
        InjectionInit.init(this, view);
        initAction();

        return view;

    }

    private void initAction() {
        // The delegate reads messageResponseBean when a row holder is requested, not now, so it
        // sees whichever response was parsed last.
        dataAdapter = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new MessageAdapter(CandyApplication.getApplication(),
                        messageResponseBean.messageList,
                        null);
            }
        });

        lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling from the top reloads page one; any other mode fetches the next page.
                if (refreshView.getCurrentMode() ==
                        PullToRefreshBase.Mode.PULL_FROM_START) {

                    requestFromTop();
                } else {

                    requestFromBottom();
                }
            }

        });
    }


    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = AiTangNeet.getMessage();
                NetCache netCache = NetCacheDao.find(url);
                // Each resume restarts paging, so the next load-more asks for page 2.
                pageNow = 1;
                // With a cached page one, the cache is drawn at once and refreshed with toasts
                // off, so no offline message appears over cached data; without a cache, the
                // request runs with toasts on.
                if (netCache != null) {
                    messageResponseBean = gson.fromJson(netCache.data, MessageResponseBean.class);
                    toShowData(true);
                    loadNeetData(AiTangNeet.getMessage(), false, true, pageNow, pageSize);
                } else {
                    loadNeetData(AiTangNeet.getMessage(), true, true, pageNow, pageSize);
                }
            }
        }, 200);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }

    /**
     * 刷新第一页
     */
    public void requestFromTop() {
        pageNow = 1;
        loadNeetData(AiTangNeet.getMessage(), true, true, pageNow, pageSize);
    }

    /**
     * 加载下一页
     */
    public void requestFromBottom() {
        // Incremented before the request; the failure callbacks undo it. Example: with pageNow 2 a
        // pull asks for page 3, and if that fails pageNow returns to 2, so the next pull asks for
        // page 3 again.
        pageNow++;
        loadNeetData(AiTangNeet.getMessage(), true, false, pageNow, pageSize);
    }


    /**
     * 显示数据到界面上
     */
    private void toShowData(boolean isclear) {
        // First adapter position that still needs a row view: 0 after clearing, or the old count
        // when appending.
        int index = 0;
        if (isclear) {
            // The old list is emptied and then replaced by the response's own list object, so
            // after a refresh alldata and messageResponseBean.messageList are the same list.
            alldata.clear();
            alldata = messageResponseBean.messageList;
            ll_message_content.removeAllViews();
        } else {
            // Read before appendData so only new rows get views. Example: 10 rows shown and a page
            // of 10 arrives, so index is 10 and the loop below builds views 10 to 19.
            index = dataAdapter.getCount();
            if (messageResponseBean.messageList.size() > 0) {
                alldata.addAll(messageResponseBean.messageList);
            }
        }
        dataAdapter.appendData(messageResponseBean.messageList, isclear);

        // Each row view is built with no recycled view or parent and given the selector background
        // and click and focus flags before being added to the layout.
        for (int i = index; i < dataAdapter.getCount(); i++) {
            View view = dataAdapter.getView(i, null, null);
            view.setBackgroundResource(R.drawable.back_selector_msgs);
            view.setClickable(true);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);

            ll_message_content.addView(view);
        }

    }

    /**
     * Posts the token, page size and page number as one JSON body; showToast controls user
     * messages and how the cache is written, isRefresh chooses replacing or appending, and
     * pageStart is the page asked for.
     */
    private void loadNeetData(final String url, boolean showToast, final boolean isRefresh, final int pageStart, final int pageSize) {
        TreeMap<String, String> pairs = new TreeMap<String, String>();
        pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());

        pairs.put(AiTangNeet.FenYe.pageSize, String.valueOf(pageSize));
        pairs.put(AiTangNeet.FenYe.pageNo, String.valueOf(pageStart));

        JSONObject jsonObject = new JSONObject(pairs);

        final boolean finalShowToast = showToast;
        JsonHttpLoad.jsonObjectLoad(getActivity(), url, jsonObject,
                new HttpCallBack() {

                    @Override
                    public void onFail(String message) {
                        lv_message.onRefreshComplete();
                        // Only a failed load-more rolls back, and only while pageNow still equals
                        // the page asked for, so a page-one refresh that reset pageNow in the
                        // meantime is not undone.
                        if (!isRefresh && pageNow == pageStart)
                            pageNow--;
                        if (finalShowToast)
                            AppToast.ShowToast(getActivity(), "当前是离线状态");


                    }

                    @Override
                    public void onSuccess(String result) {
                        lv_message.onRefreshComplete();
                        // Success needs errcode 0 both in the raw text and as the parsed integer;
                        // otherwise, with toasts on, the server's errmsg or a generic message is
                        // shown.
                        if (null != result && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                            Gson gson = new Gson();
                            LoadResponseBean loadResponse = gson.fromJson(result, LoadResponseBean.class);
                            if (loadResponse.errcode == 0) {
                                messageResponseBean = gson.fromJson(result, MessageResponseBean.class);

                                if (isRefresh) {
                                    toShowData(true);
                                } else {
                                    toShowData(false);
                                }


                                // Only page one is cached. The quiet resume call, made only when a
                                // cache row was found, updates that row; every toast-enabled load
                                // calls save.
                                if (pageStart == 1) {
                                    if (finalShowToast)
                                        NetCacheDao.save(url, result, String.valueOf(System.currentTimeMillis()));
                                    else {
                                        NetCache netCache = new NetCache();
                                        netCache.url = url;
                                        netCache.data = result;
                                        netCache.date = String.valueOf(System.currentTimeMillis());
                                        NetCacheDao.update(netCache);
                                    }
                                }

                            } else if (finalShowToast) {
                                AppToast.ShowToast(getActivity(), "信息获取异常");
                            }
                        } else {
                            if (finalShowToast)

                            {
                                String errmsg = JsonUtils.parseJsonBykey(result, "errmsg");
                                AppToast.ShowToast(getActivity(), errmsg);
                            }
                        }

                    }

                    @Override
                    public void onOverTime() {
                        // A timeout rolls back a failed load-more page like onFail does, but shows
                        // no toast.
                        lv_message.onRefreshComplete();
                        if (!isRefresh && pageNow == pageStart)
                            pageNow--;
                    }

                    @Override
                    public void onError(String error) {
                        lv_message.onRefreshComplete();
                        if (!isRefresh && pageNow == pageStart)
                            pageNow--;

                        if (finalShowToast)
                            AppToast.ShowToast(getActivity(), "当前是离线状态");

                    }
                });
    }
}
