/*
 * Shows the user's orders in an XListView whose data, paging and adapter come from a PresentInfor
 * presenter, with this fragment serving as its IUserInfoView. The presenter is created by
 * whichever of setControll or onCreateView runs first, and the other keeps it; setControll also
 * hands it a PresentUser. Each resume reloads the data and registers this fragment for
 * pull-to-refresh and load-more.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.ui.xlistview.XListView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IUserInfoView;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentInfor;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.umeng.analytics.MobclickAgent;

public class OrderFragment extends Fragment implements IUserInfoView, XListView.IXListViewListener {
    @Injection
    private XListView lv_order;
    private PresentInfor presentorder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lan_user_order_fragment, null);
        InjectionInit.init(this, view);
        // Kept if setControll already created it, so the PresentUser link given there survives.
        if (presentorder == null) {
            presentorder = new PresentInfor(getActivity(), this, true, null);
        }
        return view;
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
        // Runs on every resume, so coming back to the fragment reloads the list.
        presentorder.loadData();
        lv_order.setPullLoadEnable(true);
        lv_order.setXListViewListener(this);


    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        lv_order.setAdapter(adapter);
        if (adapter.getCount() < presentorder.totalnum()) {
            lv_order.setPullLoadEnable(false);
        } else {
            lv_order.setPullLoadEnable(true);
        }

    }

    public void setControll(PresentUser present, Context context) {
        if (presentorder == null) {
            presentorder = new PresentInfor(getActivity(), this, true, context);
        }
        presentorder.setControl(present);
    }

    @Override
    public void onRefresh() {
        presentorder.toRef();
        // The indicators stop after a fixed 2 seconds whatever the request's outcome, not when the
        // presenter's data arrives.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        presentorder.toLoad();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    /**
     * Ends both the refresh and load-more states and labels the refresh time with a fixed string
     * rather than a clock time.
     */
    private void onLoad() {

        lv_order.stopRefresh();
        lv_order.stopLoadMore();
        lv_order.setRefreshTime("刚刚");
    }
}
