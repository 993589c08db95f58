/*
 * Runs the settings screen: logout and cache clearing go through PresentSetting, an update check
 * offers a new APK and downloads it on confirmation, and the about entry goes through the
 * PresentUser handed in by setControll. Clicks on the four listened views are routed through one
 * onClick switch on the view id. The cache-size label is recomputed on every resume and reset by
 * the setSize callback.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.common.utils.DataCleanManager;
import com.first.work.dialog.utils.AppToast;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.utils.UpdateManager;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.ErrorView;
import com.org.bestcandy.candylover.next.modules.updatebean.UpdateBean;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.DownloadDialog;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.ISettingView;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentSetting;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.org.bestcandy.candylover.next.modules.usercenter.ui.UserActivityLan;
import com.umeng.analytics.MobclickAgent;

public class SettingFragment extends Fragment implements View.OnClickListener, ISettingView {
    @Injection
    private LinearLayout ll_huancun;
    @Injection
    private TextView tv_update;
    @Injection
    private TextView tv_huancun;
    @Injection
    private TextView tv_about;

    @Injection
    private ToggleButton tb_voice;
    @Injection
    private ToggleButton tb_zhendong;
    @Injection
    private LinearLayout ll_voice;
    @Injection
    private LinearLayout ll_zhendong;
    @Injection
    private Button btn_login_out;

    /**
     * Created once in onCreateView, with this fragment as its ISettingView.
     */
    private PresentSetting present;
    /**
     * Must be supplied through setControll before the about entry is tapped, since onClick uses it
     * without a check.
     */
    private PresentUser presentmanager;
    private DownloadDialog downloadDialog;
    private ErrorView mErrorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lan_user_setting_fragment, null);
        InjectionInit.init(this, view);
        if (present == null) {
            present = new PresentSetting(this);
        }
        initAction();
        // The confirm dialog and download dialog are rebuilt with each new view and bound to the
        // current activity.
        mErrorView = new ErrorView(getActivity());
        downloadDialog = new DownloadDialog(getActivity());
        return view;
    }

    private void initAction() {

        btn_login_out.setOnClickListener(this);
        ll_huancun.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_update.setOnClickListener(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());

        try {
            // Any failure while measuring the cache is only printed, leaving the label's previous
            // text.
            tv_huancun.setText(DataCleanManager.getTotalCacheSize(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void onClick(View v) {
        // Only the four views given this listener in initAction reach here; other ids fall to
        // default and do nothing.
        switch (v.getId()) {

            case R.id.btn_login_out:
                present.loginOut(getActivity());
                break;
            case R.id.ll_huancun:
                present.clearHuanCun(getActivity());
                break;
            case R.id.tv_update:
                // 弹框提示更新
                checkUpdate();
                break;
            case R.id.tv_about:
                presentmanager.changeAboutZhiTang();
                break;


            default:
                break;
        }

    }


    @Override
    public void setSize() {
        // Shows a fixed zero size instead of measuring the cache again.
        tv_huancun.setText("0.0M");
    }

    /***
     * 检查更新
     */
    protected void checkUpdate() {
        // The callback either receives the update data or reports that there is none; in the
        // latter case its showToast flag decides whether that is announced.
        UpdateManager.checkUpdate(new UpdateManager.UpdateCallback() {
            @Override
            public void onUpdateCallback(final UpdateBean data) {
                //有新的 版本 弹框提示用
                mErrorView.setErrorText("有新的版本，是否需要更新?");
                mErrorView.setListener(new ErrorView.ErrorOperationListener() {

                    @Override
                    public void onConfirmPressed() {
                        //更新
                        downloadDialog.show();
                        // The saved file is named after the version. Example: versionName 2.1
                        // gives 2.1.apk, downloaded from latestVersion.apk.
                        String fileName = data.latestVersion.versionName + ".apk";
                        String url = data.latestVersion.apk;
                        downloadDialog.downloadApk(url, fileName);
                    }

                    @Override
                    public void onCancelPressed() {
                    }
                });
                mErrorView.show();
            }

            @Override
            public void onNoUpdate(boolean showToast) {
                //无更新
                if (showToast) {
                    AppToast.ShowToast(getActivity(), "当前已是最新版本");
                }
            }
        }, getActivity());
    }

    /**
     * Only the presenter is kept; it backs the about entry in onClick.
     */
    public void setControll(PresentUser present, UserActivityLan userActivityLan) {
        presentmanager = present;
    }


}
