/*
 * Binds one downloadable market audio item to a list row and drives its download, pause, resume
 * and delete from that row. setData stores the item, fills in the cover, title and size, then
 * picks the starting state from the local file. Clicks either start or resume through toLoad,
 * pause through stoping, or delete through a confirm dialog. Download callbacks post to a Handler,
 * and the state helpers rewrite the shared progress views on that handler's thread. The isStop
 * flag and the label text in tv_load_status record which state the row is in.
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
import com.lidroid.xutils.http.HttpHandler;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.FreeActivityDialog;
import com.org.bestcandy.candylover.next.common.netcaches.DownLoadNumBean;
import com.org.bestcandy.candylover.next.common.netcaches.DownLoadNumCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVMarketCacheDao;
import com.org.bestcandy.candylover.next.common.network.CandyDownloader;
import com.org.bestcandy.candylover.next.common.network.FileDownloadCallback;
import com.org.bestcandy.candylover.next.common.network.requests.CandyFileRequests;
import com.org.bestcandy.candylover.next.common.utils.AppInfoUtil;
import com.org.bestcandy.candylover.next.common.utils.DownloadManager;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.ErrorView;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicMarketBean;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentFile;
import com.org.network.enums.RequestMethod;
import com.org.network.request.FileRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

public class FilePhoneMarketAdapter extends ViewHolder implements
        View.OnClickListener {
    /**
     * 图片
     */
    @Injection
    private ImageView iv_video_pic;

    @Injection
    private TextView tv_title;

    @Injection
    private ImageView iv_delete;

    /**
     * Both formats print exactly one decimal place, so a size of "12.345" shows as "12.3".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");
    private DecimalFormat decimalFormat2 = new DecimalFormat("0.0");
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the row; every callback update goes through it.
     */
    private Handler handler = new Handler();
    /**
     * XUtils Handler
     */
    private HttpHandler xUtilsHandler;
    /**
     * 单个音频的下载对象
     */
    private MusicMarketBean mmb;
    @Injection
    private ImageView iv_load_icon;
    @Injection
    private LinearLayout ll_load;
    /**
     * 是否已停止下载
     */
    private boolean isStop;
    @Injection
    private ProgressBar sb_pro;
    @Injection
    private LinearLayout ll_start_stop;
    @Injection
    private ImageView iv_start_stop_icon;
    @Injection
    private TextView tv_jindu1;
    @Injection
    private TextView tv_jindu2;
    /**
     * 状态
     */
    @Injection
    private TextView tv_load_status;
    @Injection
    private TextView tv_speech;

    /**
     * 开始下载时间
     */
    private long starttime = 0;

    private HashMap<String, FileRequest> requestMap = new HashMap<String, FileRequest>();

    private PresentFile presentFile;

    @Injection
    private LinearLayout ll_jindu_lay;

    private ErrorView errView;

    /**
     * presentFile is later asked to refresh the list when a download finishes.
     */
    public FilePhoneMarketAdapter(Context context, PresentFile presentFile) {
        mContext = context;
        this.presentFile = presentFile;
        errView = new ErrorView(context);
        // The layout must be set before InjectionInit.init so the @Injection fields can be bound
        // from holder.
        setContentView(R.layout.file_item);
        InjectionInit.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        // mmb is bound first because changeStatus and the click handlers read it.
        toLoadMarket(data);

        changeStatus();
        iv_load_icon.setOnClickListener(this);
        ll_start_stop.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
    }

    /**
     * 开始加载
     *
     * @param data
     */
    private void toLoadMarket(Object data) {
        // The data must be a MusicMarketBean whose size is a numeric string in megabytes, because
        // Float.valueOf here and in changeStatus has no empty-string guard.
        mmb = (MusicMarketBean) data;
        // Tags the download icon with this holder so code holding only the view can reach the row.
        iv_load_icon.setTag(this);
        ImageHttpLoad.imageLoad(mContext, mmb.cover,
                iv_video_pic, R.drawable.phone_default_head);

        tv_title.setText(mmb.name);
        Float leng = Float.valueOf(mmb.size);
        String p = decimalFormat.format(leng);
        tv_jindu2.setText(p + "M");
    }

    /**
     * 首次下载改变状态
     */
    private void changeStatus() {
        File f = getFile();
        long l = (long) (Float.valueOf(mmb.size) * 1024f * 1024f);
        // An existing file that DownloadManager does not report as finished is resumed with
        // user=false, which only proceeds on Wi-Fi; a finished one goes straight to the completed
        // state.
        if (f.exists()) {// 文件存在
            deleteIcon();
            if (!DownloadManager.isFileDownloaded(f)) {
                toLoad(f, false);
            } else {
                complete();
            }
        } else {
            // No file yet means a fresh row: delete is swapped for the download icon and all
            // progress and control views are hidden.
            deleteIcon();

            hideJinDu();
            loadIcon();
            toHideControl();
        }

    }

    /**
     * The path is the market directory plus the item name plus ".zhitang4", so two items with the
     * same name resolve to the same file.
     */
    private File getFile() {
        File file = AiTangCommon.getMarketFile();
        String houzhui = ".zhitang4";
        String size = mmb.name;
        File file1 = new File(file, size + houzhui);
        return file1;
    }

    @Override
    public void onClick(View v) {
        File f = getFile();
        switch (v.getId()) {
            case R.id.ll_start_stop:

                // Pause and resume share one control, and the choice rests on the label text that
                // stoping writes.
                if (tv_load_status.getText().equals("已暂停")) {
                    // Off Wi-Fi the user must confirm first; confirming calls toLoad with
                    // user=true, which lets the download run on a non-Wi-Fi connection.
                    if (!AppInfoUtil.isWifiConnect()) {
                        errView.setErrorText("您还没有连接wifi，是否继续下载?");
                        errView.setListener(new ErrorView.ErrorOperationListener() {

                            @Override
                            public void onConfirmPressed() {
                                toLoad(f, true);
                            }

                            @Override
                            public void onCancelPressed() {

                            }
                        });
                        errView.show();
                    } else {
                        toLoad(f, false);
                    }
                } else {
                    stoping();
                }

                break;
            case R.id.iv_load_icon:
                // When the file already exists the icon only switches to delete and nothing is
                // downloaded.
                if (f.exists()) {// 文件存在
                    deleteIcon();
                    ll_load.setVisibility(View.GONE);
                } else {
                    ll_load.setVisibility(View.VISIBLE);
                    if (!AppInfoUtil.isWifiConnect()) {
                        errView.setErrorText("您还没有连接wifi，是否继续下载?");
                        errView.setListener(new ErrorView.ErrorOperationListener() {

                            @Override
                            public void onConfirmPressed() {
                                toLoad(f, true);
                            }

                            @Override
                            public void onCancelPressed() {

                            }
                        });
                        errView.show();
                    } else {
                        toLoad(f, false);
                    }
                }

                break;
            case R.id.iv_delete:
                showDelete();
                break;
            default:
                break;
        }
    }

    private void showDelete() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_delete, null);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        TextView tv_delete_notic = (TextView) view
                .findViewById(R.id.tv_delete_notic);
        tv_delete_notic.setText("确定要删除吗?");
        // The download is stopped and pending handler posts are dropped before the file is
        // deleted, so a queued progress update cannot redraw the row after it has been reset.
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Removes the stored download-count entry for this id, when one exists, along with
                // the cached bean.
                DownLoadNumBean db = (DownLoadNumBean) DownLoadNumCacheDao
                        .find(mmb.id);
                if (db != null) {
                    DownLoadNumCacheDao.delete(db);
                }
                DownloadManager.stop(new CandyFileRequests(mmb.url, getFile(), RequestMethod.Download));
                handler.removeCallbacksAndMessages(null);
                getFile().delete();
                MVMarketCacheDao.delete(mmb);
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

        // 设置显示View
        dialog.setContentView(view);
        dialog.show();
    }

    private void toHideControl() {
        ll_start_stop.setVisibility(View.GONE);
    }

    /**
     * Stops the request that DownloadManager matches by URL and target file, then clears queued
     * posts so a late progress runnable cannot call downLoading and undo the paused state.
     */
    private void stoping() {
        isStop = true;
        DownloadManager.stop(new CandyFileRequests(mmb.url, getFile(), RequestMethod.Download));
        handler.removeCallbacksAndMessages(null);
        ll_start_stop.setVisibility(View.VISIBLE);
        iv_start_stop_icon.setImageResource(R.drawable.user_file_stop);
        tv_load_status.setText("已暂停");
        sb_pro.setVisibility(View.VISIBLE);
        tv_speech.setVisibility(View.GONE);
        ll_jindu_lay.setVisibility(View.VISIBLE);
    }

    /**
     * Called on every progress tick, so the row keeps showing "下载中" in green while bytes arrive.
     */
    private void downLoading() {
        isStop = false;
        iv_start_stop_icon.setImageResource(R.drawable.user_file_loading);
        ll_start_stop.setVisibility(View.VISIBLE);
        tv_load_status.setText("下载中");
        sb_pro.setVisibility(View.VISIBLE);
        ll_jindu_lay.setVisibility(View.VISIBLE);
        tv_speech.setVisibility(View.VISIBLE);
        tv_speech.setTextColor(Color.parseColor("#00ff00"));
    }

    private void complete() {
        isStop = true;
        ll_start_stop.setVisibility(View.GONE);
        ll_jindu_lay.setVisibility(View.GONE);
        tv_speech.setText("已下载");
        sb_pro.setVisibility(View.GONE);
        tv_speech.setVisibility(View.VISIBLE);
        tv_speech.setTextColor(Color.parseColor("#ff6f4a"));
    }

    private void hideJinDu() {
        ll_jindu_lay.setVisibility(View.GONE);
        sb_pro.setVisibility(View.GONE);
    }

    /**
     * Only acts when there is no connection: it shows a waiting state with "无网络" and sets isStop
     * so that toLoad skips starting the request.
     */
    private void notNet() {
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
        }
    }

    private void toWait() {

    }

    /**
     * user is true only after the user has accepted a non-Wi-Fi download in the dialog.
     */
    private void toLoad(final File file, boolean user) {
        toSetCount();
        long length = 0;
        // mmb.size is in megabytes and is converted to bytes, for example "3.5" gives
        // 3.5*1024*1024 = 3670016; an empty size leaves 0.
        if (!StringUtils.isEmpty(mmb.size)) {
          length = (long) (Float.parseFloat(mmb.size) * 1024f * 1024f);
        }

        // Only warns through an activity when the space looks too small; the download still goes
        // ahead afterwards.
        checkFree(length);

        // isStop is cleared first so that after notNet it is true only if notNet found no
        // connection.
        isStop = false;
        notNet();
        // Nothing starts when there is no network, or when the device is off Wi-Fi and the user
        // has not confirmed.
        if (isStop || (!Common.isWifiConnected(CandyApplication.getApplication()) && !user)) {// 断网或未确认使用非wifi网络

        } else {
            downLoading();
            deleteIcon();
            toWait();// 等待
            starttime = System.currentTimeMillis();
            final String url = mmb.url;
            final HttpUtils httpUtils = new HttpUtils();
            try {
                URLEncoder.encode(url, "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The bean is captured when the download starts, so the completion handler saves this
            // item even if the row has since been rebound to a different item.
            final MusicMarketBean bean = mmb;
            FileDownloadCallback callback = new FileDownloadCallback() {
                private long lastTime;
                private long lastTotal;

                @Override
                public void preStart() {
                    super.preStart();

                    // lastTime is reset to the real start, so the first speed sample is measured
                    // from the moment the transfer began.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            deleteIcon();
                            toWait();// 等待
                            starttime = System.currentTimeMillis();
                            lastTime = starttime;
                        }
                    });

                }

                @Override
                public void onSuccess(File f) {
                    super.onSuccess(f);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 将请求移除
                            if (response != null) {
                                // Removes the finished request from DownloadManager's registry
                                // before the bean is saved with its local path and the list is
                                // refreshed.
                                DownloadManager.removeRequest((FileRequest) response.getRequest());
                            }
                            bean.localUrl = file.toString();
                            MVMarketCacheDao.save(bean);
                            complete();
                            presentFile.refAdapter();
                        }
                    });
                }

                @Override
                public void onDownloadProgressUpdate(final float progressValue) {
                    super.onDownloadProgressUpdate(progressValue);

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            downLoading();

                            long curTime = System.currentTimeMillis();
                            // The speed label is only redrawn when at least one second has passed
                            // since the last sample.
                            long usedTime = (int) (curTime - lastTime);
                            if (usedTime >= 1000) {
                                /**
                                 * 字节/毫秒，约等于 KB/s
                                 */
                                float downloadSpeed = (file.length() - lastTotal)
                                        / usedTime;

                                if (downloadSpeed >= 1024) {
                                    String p2 = decimalFormat2
                                            .format(downloadSpeed / 1024.0f);

                                    tv_speech.setText(p2 + "M/s");
                                } else {
                                    String p2 = decimalFormat2
                                            .format(downloadSpeed);

                                    tv_speech.setText(p2 + "kb/s");
                                }

                                // Both the time and the file length are saved as the baseline for
                                // the next sample.
                                lastTime = curTime;
                                lastTotal = file.length();

                            }

                            int progress = (int) (progressValue * 100);
                            sb_pro.setProgress(progress);

                            String size = mmb.size;
                            // The progress fraction is turned back into megabytes: with size "4"
                            // and progress 0.5, f=4096 and last=2.0, which shows "2.0M".
                            float f = 1024 * Float.valueOf(size);
                            float last = f * progressValue / 1024;
                            String p = decimalFormat.format(last);
                            // Once the computed amount reaches the full size, the completion path
                            // runs directly and the downloaded label copies the total label
                            // exactly.
                            if (last >= Float.valueOf(size)) {
                                onSuccess(null);
                                tv_jindu1.setText(tv_jindu2.getText()
                                        .toString());
                            } else {

                                if (p.startsWith(".")) {
                                    p = "0" + p;
                                }
                                tv_jindu1.setText(p + "M");
                            }
                        }
                    });
                }
            };

            FileRequest currentRequest = new CandyFileRequests(url, file, RequestMethod.Download);
            currentRequest.setHttpCallback(callback);
            try {
                // A new transfer is executed only when saveRequest accepts the request.
                if (DownloadManager.saveRequest(currentRequest)) {
                    CandyDownloader.executeAsync(currentRequest, currentRequest.getHttpCallback());
                }
            } finally {
                // In finally, the callback is handed to DownloadManager even when saveRequest
                // returns false and no new transfer is started.
                DownloadManager.setDownloadCallback(currentRequest, callback);
            }

        }
    }

    private void toSetCount() {
        // Reports the item id together with PresentFile.oldcolumn through AiTangCommon each time a
        // download is attempted.
        AiTangCommon.toCount(PresentFile.oldcolumn, mmb.id, mContext);
    }

    /**
     * loadIcon and deleteIcon toggle the same pair of views, so exactly one of the download and
     * delete icons is visible.
     */
    private void loadIcon() {
        iv_load_icon.setVisibility(View.VISIBLE);
        iv_delete.setVisibility(View.GONE);
    }

    /**
     * Puts the row back to its never-downloaded look and resets the progress bar and both labels
     * to zero.
     */
    private void deleteComplete() {
        loadIcon();
        isStop = true;
        ll_start_stop.setVisibility(View.GONE);
        tv_speech.setVisibility(View.GONE);
        ll_jindu_lay.setVisibility(View.GONE);
        sb_pro.setVisibility(View.GONE);
        sb_pro.setProgress(0);
        tv_jindu1.setText("0M");
        tv_speech.setText("0M/s");
    }

    private void deleteIcon() {
        iv_load_icon.setVisibility(View.GONE);
        iv_delete.setVisibility(View.VISIBLE);
    }

    /**
     * size is in bytes, compared with free space on external storage when present and internal
     * storage otherwise; a size of 0 still triggers the warning if the free space is 0.
     */
    private void checkFree(long size) {
        long freesize;
        if (AiTangCommon.hasSDcard()) {
            freesize = Common.getSdAvailableSize(CandyApplication
                    .getApplication());
        } else {
            freesize = Common.getInternalAvailSize();
        }

        if (size >= freesize) {
            Intent intent = new Intent(mContext, FreeActivityDialog.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(intent);
        }

    }

}
