/*
 * Modal dialog that shows progress for a file fetched through CandyDownloader and then opens it
 * with the package installer. downloadApk starts the request and keeps its handle, and the cancel
 * button uses that handle to stop the transfer before dismissing. Progress callbacks write into
 * the bar and the percentage label. Success launches an ACTION_VIEW intent for the file, while
 * failure only changes the label.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.network.CandyDownloader;
import com.org.bestcandy.candylover.next.common.utils.AppInfoUtil;
import com.org.network.interfaces.HttpCallback;
import com.org.network.request.FileRequest;

import java.io.File;

/**
 * 下载更新dialog
 *
 */
public class DownloadDialog extends Dialog {

    public DownloadDialog(Context context) {
        super(context);
        initWidgets(context);
    }

    private void initWidgets(Context context) {
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and outside taps cannot close it, so the cancel button, which also stops
        // the transfer, is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Must come before setContentView below, as Android refuses feature requests once content
        // is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_download);
        download_bar = (ProgressBar) findViewById(R.id.download_bar);
        tv_barvalue = (TextView) findViewById(R.id.tv_barvalue);
        cancel = (TextView) findViewById(R.id.cancel);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 70% of the screen width, e.g. 1080 px gives 756.
        layoutParams.width = (int) (AppInfoUtil.getScreenWidth() * 0.7f);
        getWindow().setAttributes(layoutParams);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopDownload();
            }
        });
    }

    /**
     * Null until downloadApk runs; stopDownload checks for that.
     */
    private FileRequest request;

    public void downloadApk(String url, String version) {
        request = CandyDownloader.download(url, version, new HttpCallback<File>() {
            @Override
            public void preStart() {
            }

            @Override
            public void onDownloadProgressUpdate(float progressValue) {
                // The progress value is treated as a fraction and scaled to a whole percent,
                // truncated by the cast: 0.457 becomes 45.
                download_bar.setProgress((int) (progressValue * 100));
                tv_barvalue.setText((int) (progressValue * 100) + "%");
            }

            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    tv_barvalue.setText("下载成功!");
                    String filePath = file.getPath();
                    Uri uri = Uri.fromFile(new File(filePath));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Needed to start an activity from a context that may not be an activity; the
                    // dialog itself stays open after the installer is launched.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void onFailure(String msg) {
                tv_barvalue.setText("下载失败!");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Also works before any download has started; in that case it only dismisses.
     */
    public void stopDownload() {
        if (request != null) {
            request.stopConnAsync();
        }
        dismiss();
    }

    private ProgressBar download_bar;
    private TextView tv_barvalue;
    private TextView cancel;
}
