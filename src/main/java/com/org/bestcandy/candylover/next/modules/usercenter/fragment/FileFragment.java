/*
 * Shows one of three columns of items in a grid, chosen by a radio group, and lets a PresentFile
 * presenter fill it through the IFile callbacks. Checking a button posts a task that clears the
 * grid, asks the presenter to load that column and records it in whichcolumn. The pull-to-refresh
 * listener later passes whichcolumn to toRef or toLoad. The presenter answers through setAdapter,
 * which installs the adapter and picks the refresh mode by comparing the item count with
 * present.totalnum(). It also calls changeViewShow, which moves the visible underline among three
 * text lines.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.MyGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IFile;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentFile;
import com.umeng.analytics.MobclickAgent;

public class FileFragment extends Fragment implements IFile ,RadioGroup.OnCheckedChangeListener {
    private PresentFile present;
    @Injection
    private MyGridView gv_file;
    @Injection
    private RadioButton rb_music;
    @Injection
    private RadioButton rb_video;
    @Injection
    private RadioButton rb_market;
    @Injection
    private RadioGroup rg;

    @Injection
    private TextView tvline1;

    @Injection
    private TextView tvline2;

    @Injection
    private TextView tvline3;
    @Injection
    private PullToRefreshScrollView refresh_content;

    /**
     * Read by the refresh listener, so a pull reloads or extends the column last selected; only
     * the posted tasks in onCheckedChanged change it.
     */
    private int whichcolumn=1;//1 music 2video 3market
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.lan_user_file_fragment,null);
        InjectionInit.init(this,view);
        // The presenter is kept when the view is rebuilt, so only the first onCreateView creates
        // one.
        if(present==null){
            present=new PresentFile(getActivity(),this,true);
        }
        initAction();
        return  view;
    }

    private void initAction(){
        // The listener is registered before rb_music is checked, so the initial check can reach
        // onCheckedChanged and start loading column 1.
        rg.setOnCheckedChangeListener(this);
        rb_music.setChecked(true);
        // Pulling stays off until the first setAdapter call picks a mode.
        refresh_content.setMode(PullToRefreshBase.Mode.DISABLED);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull from the top refreshes the current column; a pull from the end asks for
                // more of it.
                if(refreshView.getCurrentMode()== PullToRefreshBase.Mode.PULL_FROM_START){
                    present.toRef( whichcolumn);
                }else{
                    present.toLoad(whichcolumn);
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
        // Paired with the MobclickAgent.onPause call in onPause, so each visible period of this
        // page is reported to Umeng analytics.
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void setAdapter(final BaseAdapter adapter) {
        // The refresh indicator stops at once. Installing the adapter and choosing the mode are
        // posted through a Handler bound to the calling thread's Looper, so they run after the
        // current message.
        refresh_content.onRefreshComplete();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                gv_file.setAdapter(adapter);
                // Example: 10 items shown of a total of 25 gives PULL_FROM_START only; 25 of 25
                // gives BOTH.
                if(adapter.getCount()<present.totalnum())
                    setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                else
                    setMode(PullToRefreshBase.Mode.BOTH);
            }
        });
    }

    @Override
    public void changeViewShow(int i) {
        // i picks which of tvline1 to tvline3 is visible. The other two become INVISIBLE, so they
        // keep their layout space. Values other than 1, 2 and 3 change nothing.
        switch (i){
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
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch clears the grid before loadData, so items from the previous column are not
        // left on screen while the new one loads. whichcolumn is set after the load call, inside
        // the same posted task.
        switch (checkedId){
            case R.id.rb_music:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        present.showMusic();
                        gv_file.setAdapter(null);
                        present.loadData(1);
                        whichcolumn=1;
                    }
                });

                break;
            case R.id.rb_video:

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        present.showVideo();
                        gv_file.setAdapter(null);
                        present.loadData(2);
                        whichcolumn=2;
                    }
                });

                break;
            case R.id.rb_market:

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        present.showMarket();
                        gv_file.setAdapter(null);
                        present.loadData(3);
                        whichcolumn=3;
                    }
                });
                break;
            default:
                break;
        }
    }
}
