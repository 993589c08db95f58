/*
 * Holds one list row for a MusicBean, showing its cover, title and size, and downloads the item
 * into a local file. Each bind looks at that file: a partial file is resumed, a finished one is
 * marked done, and with no file the download icon is shown. Taps pause, resume, start or delete,
 * and starting off wifi first asks for confirmation through ErrorView. toLoad either reattaches to
 * a request PadDownloadManager already tracks or starts a new xUtils download. The download's
 * callback drives the progress bar, the speed and size labels, and a PresentFile refresh once it
 * finishes.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.common.utils.Common;
import com.first.work.common.utils.StringUtils;
import com.first.work.http.utils.ImageHttpLoad;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.FreeActivityDialog;
import com.org.bestcandy.candylover.next.common.netcaches.DownLoadNumBean;
import com.org.bestcandy.candylover.next.common.netcaches.DownLoadNumCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVCacheDao;
import com.org.bestcandy.candylover.next.common.utils.AppInfoUtil;
import com.org.bestcandy.candylover.next.common.utils.PadDownloadManager;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.ErrorView;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class FileAdapter extends ViewHolder implements View.OnClickListener {

    /**
     * The handle of a download this holder started itself. Only the new-download branch of toLoad
     * sets it, and pausing and deleting cancel it.
     */
    private HttpHandler xUtilsHandler;
    @Injection
    private ImageView iv_video_pic;
    @Injection
    private ImageView iv_load_icon, iv_start_stop_icon, iv_delete;
    @Injection
    private TextView tv_title, tv_jindu1, tv_jindu2, tv_load_status, tv_speech, tv_status;
    private MusicBean mb;
    /**
     * Both formats keep one decimal, so 12.04 shows as "12.0" and 0 as "0.0".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");
    private DecimalFormat decimalFormat2 = new DecimalFormat("0.0");
    /**
     * stoping, complete, deleteComplete, and notNet when offline set this to true; downLoading and
     * toLoad set it to false. The only read is in toLoad, right after notNet, to skip starting a
     * download with no network.
     */
    private boolean isStop;
    @Injection
    private ProgressBar sb_pro;
    @Injection
    private LinearLayout ll_load, ll_start_stop, ll_jindu_lay;
    private PresentFile presentFile;

    private Handler handler = new Handler();
    private long starttime = 0;
    /**
     * The row shares one ErrorView, and each click replaces its text and listener before showing
     * it.
     */
    private ErrorView errView;

    public FileAdapter(Context context, PresentFile presentFile) {
        mContext = context;

        this.presentFile = presentFile;
        setContentView(R.layout.lan_file_item);
        errView = new ErrorView(mContext);
        // The @Injection fields are null until this call, so the ErrorView above is the only view
        // work that may come before it.
        InjectionInit.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        // mb must be bound first, because changeStatus and getFile both read it.
        toLoadMusic(data);
        changeStatus();
        // The holder itself is the listener for all three views, and onClick tells them apart by
        // view id.
        iv_load_icon.setOnClickListener(this);
        ll_start_stop.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
    }

    private void toLoadMusic(Object data) {
        mb = (MusicBean) data;
        iv_load_icon.setTag(this);
        ImageHttpLoad.imageLoad(mContext, mb.cover, iv_video_pic, R.drawable.phone_default_head);
        tv_title.setText(mb.name);
        // mb.size is a size in megabytes, e.g. "3.46" shows as "3.5M"; an empty size shows "0.0M".
        Float leng = StringUtils.isEmpty(mb.size) ? 0f : Float.valueOf(mb.size);
        String p = decimalFormat.format(leng);
        tv_jindu2.setText(p + "M");
    }

    /**
     * An existing partial file is resumed, but only on wifi because isClick is false. A complete
     * file shows as finished. A missing file starts nothing: the progress and start/stop controls
     * are hidden and the download icon is shown.
     */
    private void changeStatus() {
        File f = getFile();
        if (f.exists()) {
            // Whenever the file exists, the delete icon replaces the download icon, partial or
            // not.
            deleteIcon();
            if (!PadDownloadManager.isFileDownloaded(f)) {
                toLoad(f, false);
            } else {
                complete();
            }
        } else {
            deleteIcon();
            hideJinDu();
            loadIcon();
            toHideControl();

        }

    }

    /**
     * The path depends only on mb.name plus a fixed suffix under AiTangCommon.getMusicFile(), so
     * items with the same name map to one file. Every caller rebuilds it from the currently bound
     * mb.
     */
    private File getFile() {
        String houzhui = ".zhitang3";
        File file = AiTangCommon.getMusicFile();
        String name = mb.name;
        File f = new File(file, name + houzhui);
        return f;
    }

    @Override
    public void onClick(View v) {
        // The file is taken once here, so the confirm callbacks below act on the item bound at the
        // time of the click.
        final File f = getFile();
        switch (v.getId()) {
            case R.id.ll_start_stop:
                // The label holds the paused text only after stoping(), which also runs on
                // download failure, so this branch resumes. Any other label, such as the
                // downloading one, pauses instead.
                if (tv_load_status.getText().equals("已暂停")) {
                    if (!AppInfoUtil.isWifiConnect()) {
                        errView.setErrorText("您还没有连接wifi，是否继续下载?");
                        errView.setListener(new ErrorView.ErrorOperationListener() {

                            @Override
                            public void onCancelPressed() {

                            }

                            @Override
                            public void onConfirmPressed() {
                                // Confirming passes isClick true, which lets toLoad start on a
                                // mobile network as long as some connection exists.
                                toLoad(f, true);
                            }
                        });
                        errView.show();
                    } else {
                        // On wifi, isClick false is enough, because toLoad's gate already accepts
                        // a wifi connection.
                        toLoad(f, false);
                    }
                } else {
                    stoping();
                }
                break;
            case R.id.iv_load_icon:
                // If the file is already present, this only swaps to the delete icon and hides
                // ll_load; no download starts.
                if (f.exists()) {
                    deleteIcon();
                    ll_load.setVisibility(View.GONE);
                } else {
                    ll_load.setVisibility(View.VISIBLE);

                    if(!AppInfoUtil.isWifiConnect()){
                        errView.setErrorText("您还没有连接wifi，是否继续下载?");
                        errView.setListener(new ErrorView.ErrorOperationListener() {

                            @Override
                            public void onCancelPressed() {

                            }

                            @Override
                            public void onConfirmPressed() {
                                toLoad(f, true);
                            }
                        });
                        errView.show();
                    }else{
                        toLoad(f, false);
                    }

                }
                break;
            case R.id.iv_delete:
                if (xUtilsHandler != null) {
                    // This is cancelled before the confirmation dialog opens, so the download
                    // stays cancelled whichever dialog button is pressed.
                    xUtilsHandler.cancel();
                }
                showDelete();
                break;
        }

    }

    private void showDelete() {
        // A fresh untitled dialog is inflated from dialog_delete on every tap, and its cancel
        // button only dismisses it.
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete, null);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        TextView tv_delete_notic = (TextView) view.findViewById(R.id.tv_delete_notic);
        tv_delete_notic.setText("确定要删除吗?");
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Removes the download count record, stops and drops its running download, then
                // removes the file and the cached MusicBean and resets the row to not downloaded.
                DownLoadNumBean db = DownLoadNumCacheDao.find(mb.id);
                if (db != null) {
                    DownLoadNumCacheDao.delete(db);
                }
                PadDownloadManager.stop(mb.url, getFile());
                PadDownloadManager.removeRequest(mb.url, getFile());
                getFile().delete();
                MVCacheDao.delete(mb);
                deleteComplete();
                dialog.dismiss();

            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void toHideControl() {
        ll_start_stop.setVisibility(View.GONE);
    }

    private void stoping() {
        // Pausing stops this holder's handler and drops the request PadDownloadManager keeps for
        // this url and file. It then shows the paused label that onClick checks to decide between
        // resume and pause.
        isStop = true;
        if (xUtilsHandler != null) {
            xUtilsHandler.cancel();
        }
        PadDownloadManager.stop(mb.url, getFile());
        PadDownloadManager.removeRequest(mb.url, getFile());
        ll_start_stop.setVisibility(View.VISIBLE);
        iv_start_stop_icon.setImageResource(R.drawable.user_file_stop);
        tv_load_status.setText("已暂停");
        sb_pro.setVisibility(View.VISIBLE);
        tv_speech.setVisibility(View.GONE);
        tv_status.setVisibility(View.GONE);
        ll_jindu_lay.setVisibility(View.VISIBLE);

    }

    private void downLoading() {
        // The downloading state shows both the progress bar and the speed label, and the speed
        // text turns green.
        isStop = false;
        iv_start_stop_icon.setImageResource(R.drawable.user_file_loading);
        ll_start_stop.setVisibility(View.VISIBLE);
        tv_load_status.setText("下载中");
        sb_pro.setVisibility(View.VISIBLE);
        ll_jindu_lay.setVisibility(View.VISIBLE);
        tv_speech.setVisibility(View.VISIBLE);
        tv_speech.setTextColor(Color.parseColor("#00ff00"));
        tv_status.setVisibility(View.GONE);
    }

    private void complete() {
        // The finished state hides every progress control and leaves only the status text.
        isStop = true;
        ll_start_stop.setVisibility(View.GONE);
        ll_jindu_lay.setVisibility(View.GONE);
        sb_pro.setVisibility(View.GONE);
        tv_speech.setVisibility(View.GONE);
        tv_status.setTextColor(Color.parseColor("#ff6f4a"));
        tv_status.setVisibility(View.VISIBLE);
        tv_status.setText("已下载");
    }

    /**
     * 隐藏进度条
     */
    private void hideJinDu() {

        ll_jindu_lay.setVisibility(View.GONE);
        sb_pro.setVisibility(View.GONE);

    }

    private void notNet() {
        // This acts only with no connection at all; on any network it leaves both the UI and
        // isStop unchanged.
        if (!Common.isConnected()) {
            isStop = true;
            ll_start_stop.setVisibility(View.VISIBLE);
            iv_start_stop_icon.setImageResource(R.drawable.user_file_wait);
            tv_load_status.setText("等待中");
            sb_pro.setVisibility(View.VISIBLE);
            sb_pro.setVisibility(View.VISIBLE);
            ll_jindu_lay.setVisibility(View.GONE);
            tv_speech.setText("无网络");
            tv_speech.setVisibility(View.VISIBLE);
            tv_speech.setTextColor(Color.parseColor("#ff6f4a"));
            tv_status.setVisibility(View.GONE);
        }

    }

    private void toLoad(final File file, boolean isClick) {
        // The order is: count the download, check free space, then gate on the network. For
        // example, on mobile data with isClick false, notNet leaves isStop false, but wifi and
        // isClick are both false, so nothing starts. After the user confirms, isClick is true and
        // the download begins.
        toSetCount();
        long freeSpace = 0;
        if (!StringUtils.isEmpty(mb.size)) {
            // Megabytes are turned into bytes: "2.5" gives 2.5 × 1024 × 1024 = 2,621,440. An empty
            // size leaves 0.
            freeSpace = (long) (Float.parseFloat(mb.size) * 1024 * 1024);
        }
        checkFree(freeSpace);
        isStop = false;
        notNet();
        if (!isStop && (Common.isWifiConnected(CandyApplication.getApplication()) || isClick)) {
            downLoading();
            deleteIcon();
            starttime = System.currentTimeMillis();
            // The local path is written into the bean before any download or reattach happens.
            mb.localUrl = file.getPath();
            String url = mb.url;

            try {
                URLEncoder.encode(url, "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final String finalUrl = url;
            RequestCallBack<File> callBack = new RequestCallBack<File>() {
                // These hold the time and file length at the last speed sample; each callback
                // instance keeps its own.
                private long lastTime;
                private long lastTotal;

                @Override
                public void onStart() {
                    deleteIcon();
                    tv_speech.setVisibility(View.VISIBLE);
                    starttime = System.currentTimeMillis();
                    lastTime = starttime;
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // The reported total is stored for this file through PadDownloadManager on
                    // every progress event.
                    PadDownloadManager.saveFileMax(file, total);
                    // Once the file on disk reaches the total, the callback runs its own success
                    // path and stops the tracked request.
                    if (file.length() >= total) {
                        onSuccess(null);
                        PadDownloadManager.stop(finalUrl, file);
                    }

                    float progressValue = (float) current / (float) total;
                    long curTime = System.currentTimeMillis();
                    long usedTime = (int) (curTime - lastTime);
                    // Speed is sampled at most once a second.
                    if (usedTime >= 1000) {
                        float downloadSpeed = 0;
                        // This is integer bytes per millisecond, shown as kb/s, and values of 1024
                        // or more are divided again for M/s. For example, 2,097,152 bytes in 1000
                        // ms gives 2097, then 2097/1024 ≈ 2.05, shown as "2.0M/s". 300,000 bytes
                        // in 1500 ms gives "200.0kb/s".
                        downloadSpeed = (file.length() - lastTotal) / usedTime;

                        if (downloadSpeed >= 1024) {
                            String p2 = decimalFormat2.format(downloadSpeed / 1024);
                            tv_speech.setText(p2 + "M/s");
                        } else {
                            String p2 = decimalFormat2.format(downloadSpeed);
                            tv_speech.setText(p2 + "kb/s");
                        }
                        lastTime = curTime;
                        lastTotal = file.length();
                    }
                    // A fraction becomes a percentage here: current 256 of total 1024 gives 0.25,
                    // which is 25.
                    int progress = (int) (100 * progressValue);
                    sb_pro.setProgress(progress);
                    String size = mb.size;
                    // Downloaded megabytes equal size × fraction. With size "4.0" and a fraction
                    // of 0.25, that is 1.0, shown as "1.0M".
                    float f = 1024 * Float.valueOf(size);
                    float last = (f * progressValue) / 1024;
                    String p = decimalFormat.format(last);
                    // At or past the full size, the total label is copied, so both labels read the
                    // same, for example "4.0M".
                    if (last >= Float.valueOf(size)) {
                        tv_jindu1.setText(tv_jindu2.getText().toString());
                    } else {
                        tv_jindu1.setText(p + "M");
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    complete();
                    // PresentFile refreshes the list once the finished state is shown.
                    presentFile.refAdapter();
                    PadDownloadManager.removeRequest(finalUrl, file);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A failure forgets the tracked request and shows the paused state, so a tap
                    // on start/stop resumes the download.
                    PadDownloadManager.removeRequest(finalUrl, file);
                    stoping();
                }
            };

            // A finished file only shows completion, without attaching any callback.
            if (PadDownloadManager.isFileDownloaded(file)) {
                String perf = mb.size;
                complete();
            } else if (PadDownloadManager.isRequestExisted(url, file)) {
                // A request already tracked for this url and file, for example after the row is
                // bound again, gets this callback instead of a second download.
                PadDownloadManager.setDownloadCallback(url, file, callBack);
            } else {
                HttpUtils http = new HttpUtils();
                // The third argument asks xUtils to resume from a partial file if one exists, and
                // the fourth keeps the given file name. The handle is saved so later binds can
                // reattach and pause or delete can stop it.
                xUtilsHandler = http.download(url, file.getPath(), file.exists(), false, callBack);
                PadDownloadManager.saveRequest(xUtilsHandler, url, file);
            }
        }

    }

    private void toSetCount() {
        // Each toLoad call counts, including the automatic resume from changeStatus on bind.
        AiTangCommon.toCount(PresentFile.oldcolumn, mb.id, mContext);

    }

    private void loadIcon() {
        // The download icon and the delete icon are never shown together; loadIcon and deleteIcon
        // switch between them.
        iv_load_icon.setVisibility(View.VISIBLE);
        iv_delete.setVisibility(View.GONE);
    }

    private void deleteComplete() {
        loadIcon();
        isStop = true;
        tv_status.setVisibility(View.GONE);
        ll_start_stop.setVisibility(View.GONE);
        tv_speech.setVisibility(View.GONE);
        ll_jindu_lay.setVisibility(View.GONE);
        sb_pro.setVisibility(View.GONE);
        // Progress and labels go back to zero values, so the row looks as if nothing was
        // downloaded.
        sb_pro.setProgress(0);
        tv_jindu1.setText("0M");
        tv_speech.setText("0M/s");
    }

    private void deleteIcon() {
        iv_load_icon.setVisibility(View.GONE);
        iv_delete.setVisibility(View.VISIBLE);
    }

    /**
     * 检测剩余空间
     */
    private void checkFree(long freeSpace) {
        long freesize;
        // Free space comes from the SD card when one is present and from internal storage
        // otherwise.
        if (AiTangCommon.hasSDcard()) {
            freesize = Common.getSdAvailableSize(CandyApplication.getApplication());
        } else {
            freesize = Common.getInternalAvailSize();
        }

        // When the needed bytes reach or pass the free space, for example 2,621,440 needed against
        // 2,000,000 free, FreeActivityDialog is opened.
        if (freeSpace >= freesize) {
            Intent intent = new Intent(mContext, FreeActivityDialog.class);
            // FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is not an Activity, and the
            // dialog is kept out of the recent-tasks list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(intent);
        }
    }

}
