/*
 * Shows a three-tab screen whose rows come from PresentFile. Picking a RadioGroup tab tells the
 * presenter which section to show, clears the LinearLayout ll_video and asks for that tab's data.
 * The presenter answers through setAdapter with the rows and through changeViewShow with the
 * underline to show. The static whichcolumn records the last tab loaded, and most view work is
 * posted to a Handler so it runs after the current callback returns.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.ui.xlistview.XListView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IFile;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentFile;
import com.umeng.analytics.MobclickAgent;

public class FileActivity extends BActivity implements View.OnClickListener,IFile ,RadioGroup.OnCheckedChangeListener , XListView.IXListViewListener{

    /**
     * Tab last loaded: 1, 2 or 3. It is written only after loadData has been called for that tab,
     * and because it is static it outlives the activity and can be read from other classes.
     */
    public static int whichcolumn = 1;

    @Injection
    private ImageView iv_home;

    @Injection
    private RadioGroup rg;

    @Injection
    private RadioButton rb_music;
    @Injection
    private RadioButton rb_video;
    @Injection
    private RadioButton rb_market;

    @Injection
    private LinearLayout ll_video;


    @Injection
    private TextView tvline1;
    @Injection
    private TextView tvline2;
    @Injection
    private TextView tvline3;




    /**
     * Built once in onCreate and used by every tab switch; it reports back through setAdapter and
     * changeViewShow.
     */
    private PresentFile present;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_activity);
        // Runs after setContentView so the views marked @Injection exist in the inflated layout
        // before initAction uses them.
        InjectionInit.init(this);
        if(present == null){
            present = new PresentFile(this,this,false);
        }

        // Tab 1 is loaded here without any radio button event. The load is posted to the looper of
        // the creating thread, so it runs after onCreate and initAction have finished. It repeats
        // the rb_music branch of onCheckedChanged step for step.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                present.showMusic();
                ll_video.removeAllViews();
                present.loadData(1);
                whichcolumn = 1;
            }
        });

        initAction();
    }
    private void initAction(){
        rg.setOnCheckedChangeListener(this);
        iv_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_home:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void setAdapter(final BaseAdapter adapter) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ll_video.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    ll_video.addView(adapter.getView(i, null, null));
                }
            }
        });
    }


    @Override
    public void changeViewShow(int whichColumn) {
        switch (whichColumn){
            case 1:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        tvline1.setVisibility(View.VISIBLE);
                        tvline2.setVisibility(View.INVISIBLE);
                        tvline3.setVisibility(View.INVISIBLE);
                    }

                });
                break;
            case 2:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        tvline2.setVisibility(View.VISIBLE);
                        tvline1.setVisibility(View.INVISIBLE);
                        tvline3.setVisibility(View.INVISIBLE);
                    }

                });
                break;
            case 3:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        tvline3.setVisibility(View.VISIBLE);
                        tvline1.setVisibility(View.INVISIBLE);
                        tvline2.setVisibility(View.INVISIBLE);
                    }
                });
                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rb_music:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        present.showMusic();
                        ll_video.removeAllViews();
                        present.loadData(1);
                        whichcolumn = 1;
                    }
                });
                break;
            case R.id.rb_video:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        present.showVideo();
                        ll_video.removeAllViews();
                        present.loadData(2);
                        whichcolumn = 2;
                    }
                });

                break;
            case R.id.rb_market:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        present.showMarket();
                        ll_video.removeAllViews();
                        present.loadData(3);
                        whichcolumn = 3;
                    }
                });
                break;

        }
    }
    @Override
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                onLoad();
            }
        }, 2000);
    }
    @Override
    public void onLoadMore() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                onLoad();
            }
        }, 2000);
    }
    private void onLoad() {

    }
}
