/*
 * Shows a number and a list fed by a PresentGolden presenter, with pull-to-refresh that calls
 * toRef from the top and toLoadMore from the end. The presenter returns results through
 * setAdapter, which writes the number, installs the list adapter and picks the refresh mode by
 * comparing the item count with present.totalnum(). A scan icon starts CaptureActivity for a
 * result, and onSaoYiSao hands a code string to the presenter's toQianDao. A tap on tv_jifen
 * forwards the PresentUser stored by setControll to toNext.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.scanner.activity.CaptureActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.commoniview.IViewGolden;
import com.org.bestcandy.candylover.next.modules.usercenter.commonpresent.PresentGolden;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.org.bestcandy.candylover.next.modules.usercenter.ui.UserActivityLan;
import com.umeng.analytics.MobclickAgent;

public class GoldenFragment extends Fragment implements View.OnClickListener,IViewGolden{
    private PresentGolden present;
    @Injection
    private TextView tv_golden_num;
    @Injection
    private TextView tv_jifen;
    @Injection
    private MyListView ll_inout_come;
    @Injection
    private ImageView iv_saoyisao;
    /**
     * Set only by setControll; until then it is null, and that null is what a tv_jifen click
     * passes to toNext.
     */
    private PresentUser presentmanager;
    @Injection
    private PullToRefreshScrollView refresh_content;
    @Injection
    private LinearLayout sv_root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.lan_user_golden_fragment,null);
        InjectionInit.init(this,view);
        if(present==null){
            present=new PresentGolden(getActivity(),this);
        }
        initAction();
        return view;
    }

    private void initAction(){
        iv_saoyisao.setOnClickListener(this);
        tv_jifen.setOnClickListener(this);

        // Both pull directions are on before any data arrives; setAdapter may narrow this later.
        refresh_content.setMode(PullToRefreshBase.Mode.BOTH);


        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if(refreshView.getCurrentMode()== PullToRefreshBase.Mode.PULL_FROM_START){
                    present.toRef();
                }else{
                    present.toLoadMore();
                }
            }
        });
    }

    protected void setMode(PullToRefreshBase.Mode mode){
        refresh_content.setMode(mode);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
        // Data loads on resume only while the list has no adapter or an empty one, so coming back
        // keeps a filled list. The view is scrolled to the top on every resume.
        if(ll_inout_come.getAdapter()==null || ll_inout_come.getAdapter().getCount()<=0){
            present.loadData();
        }
        setScrollView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void setAdapter(String num ,final BaseAdapter adapter) {
        // The number is written at once, while the adapter and refresh mode are posted to the
        // calling thread's Looper. With 10 of 25 items only PULL_FROM_START stays on; with 25 of
        // 25 both directions are on.
        tv_golden_num.setText(num);
        refresh_content.onRefreshComplete();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ll_inout_come.setAdapter(adapter);

                if(adapter.getCount()<present.totalnum())
                    setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                else
                    setMode(PullToRefreshBase.Mode.BOTH);
            }
        });
    }

    @Override
    public void setScrollView() {
        refresh_content.scrollTo(0,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_jifen:
                present.toNext(presentmanager);
                break;
            case R.id.iv_saoyisao:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Request code 1 marks this scan when its result comes back to the fragment.
                startActivityForResult(intent, 1);
                break;
        }
    }

    public void  onSaoYiSao(String code){
        present.toQianDao(code);
    }

    /**
     * Only the presenter is stored; userActivityLan is not used.
     */
    public void setControll(PresentUser present, UserActivityLan userActivityLan){
        presentmanager=present;
    }
}
