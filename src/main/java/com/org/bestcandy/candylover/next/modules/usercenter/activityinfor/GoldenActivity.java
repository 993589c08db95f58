/*
 * Shows a number in tv_golden_num and a list of entries, both supplied by PresentGolden and
 * fetched again every time the screen resumes. Pulling down calls present.toRef and pulling up
 * calls present.toLoadMore. The presenter answers through setAdapter, which ends the refresh
 * animation and decides which pull directions stay enabled. A scan icon starts CaptureActivity,
 * and text returned under the key result is passed to present.toQianDao.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.scanner.activity.CaptureActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.commoniview.IViewGolden;
import com.org.bestcandy.candylover.next.modules.usercenter.commonpresent.PresentGolden;
import com.umeng.analytics.MobclickAgent;

public class GoldenActivity extends BActivity implements View.OnClickListener,IViewGolden {
    @Injection
    private ImageView iv_home;

    @Injection
    private MyListView ll_inout_come;
    @Injection
    private TextView tv_golden_num;

    @Injection
    private ImageView iv_saoyisao;



    @Injection
    private TextView tv_jifen;

    @Injection
    private PullToRefreshScrollView refresh_content;

    private PresentGolden present;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.golden_activity);
        InjectionInit.init(this);
        if (present == null) {
            present = new PresentGolden(this, this);
        }
        initAction();

    }

    private void initAction(){
        iv_home.setOnClickListener(this);
        iv_saoyisao.setOnClickListener(this);
        tv_jifen.setOnClickListener(this);
        refresh_content.setMode(PullToRefreshBase.Mode.BOTH);

        // The current mode tells which end was pulled: PULL_FROM_START means the top, and anything
        // else is treated as a load-more from the bottom.
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    present.toRef();
                } else {
                    present.toLoadMore();
                }
            }
        });
    }

    protected void setMode(PullToRefreshBase.Mode mode) {
        refresh_content.setMode(mode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Loading here rather than in onCreate means the list is fetched again after returning
        // from CaptureActivity or from any other screen.
        present.loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_home:
                onBackPressed();
                break;

            case R.id.tv_jifen:
                present.toPhoneUse();
                break;
            case R.id.iv_saoyisao:
                // onActivityResult does not check request code 1; it reacts to any result that
                // carries data.
                intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 1);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.onBackPressed.
        finish();
    }

    @Override
    public void setAdapter(String num, final BaseAdapter adapter) {
        tv_golden_num.setText(num);
        refresh_content.onRefreshComplete();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ll_inout_come.setAdapter(adapter);
                if (adapter.getCount() < present.totalnum()) {
                    setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });


    }

    //初始化view的位置
    @Override
    public void setScrollView() {
        refresh_content.scrollTo(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only checks that data is non-null; requestCode and resultCode are ignored, and a missing
        // result extra passes null to toQianDao.
        if (data != null) {
            String code = data.getStringExtra("result");
            present.toQianDao(code);
        }
    }
}
