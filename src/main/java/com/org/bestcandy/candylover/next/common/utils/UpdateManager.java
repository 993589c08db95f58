/*
 * Checks a server endpoint for a newer app version and can then download the APK and open the
 * system installer. checkUpdate shows a progress dialog and posts an empty JSON body to the update
 * URL. Every response path dismisses that dialog first. It then reports to the optional
 * UpdateCallback: the parsed UpdateBean when the server version is higher, onNoUpdate(true) when
 * it is not, and onNoUpdate(false) on any failure. downloadApk takes such a bean, downloads the
 * file under a name derived from its version name, and launches the package installer when the
 * download succeeds.
 */
package com.org.bestcandy.candylover.next.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.first.work.base.ui.dialog.AppDialog;
import com.first.work.common.utils.Common;
import com.first.work.common.utils.JsonUtils;
import com.first.work.common.utils.StringUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.network.CandyDownloader;
import com.org.bestcandy.candylover.next.modules.updatebean.UpdateBean;
import com.org.network.interfaces.HttpCallback;

import java.io.File;

import org.json.JSONObject;

/**
 * Static-only helper; the private constructor prevents instances.
 */
public class UpdateManager {
    private UpdateManager() {
    }


    /**
     * Shows a dialog at once, so it must be called where a Dialog can be displayed. callback may
     * be null, in which case only the dialog and toasts have any effect.
     */
    public static void checkUpdate(final UpdateCallback callback, final Context context) {
        AppDialog mDialog=new AppDialog(context);
        final Dialog dialog = mDialog.getInstance(context);
        mDialog.showCantClosProgress(context, null);
        dialog.show();
        String url= AiTangNeet.getUpdate();
        JsonHttpLoad.jsonObjectLoad(context,url,new JSONObject(),new HttpCallBack(){
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                // A response counts as valid only when it is non-null and its errcode field equals
                // "0". Anything else is handled like a network failure, with the offline toast and
                // onNoUpdate(false).
                if (result!=null&& JsonUtils.parseJsonBykey(result,"errcode").equals("0")){
                    Gson gson=new Gson();
                    UpdateBean rb=gson.fromJson(result,UpdateBean.class);
                    int currVersion= Common.getAppVersionCode(context);
                    // The server version string is parsed as a double and compared with the
                    // integer version code. For example, "12" gives 12.0, which beats a code of 11
                    // and triggers onUpdateCallback, while "11" does not. An empty string leaves
                    // 0, so no update is reported for any non-negative code.
                    double lastVersion=0;
                    if (!StringUtils.isEmpty( rb.latestVersion.version)){
                        lastVersion= Double.parseDouble( rb.latestVersion.version);
                    }
                    if (lastVersion>currVersion){
                        if (callback != null) {
                            callback.onUpdateCallback(rb);
                        }
                    }else{
                        if (callback != null) {
                            callback.onNoUpdate(true);
                        }
                    }
                    }else{
                        AppToast.ShowToast(context,"当前是离线状态");
                    if (callback != null) {
                        callback.onNoUpdate(false); 
                    }
                }
            }

            @Override
            public void onFail(String faile) {
                dialog.dismiss();
                AppToast.ShowToast(context,"当前是离线状态");
                if (callback != null) {
                    callback.onNoUpdate(false);
                }
            }

            @Override
            public void onOverTime() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onNoUpdate(false);
                }
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                AppToast.ShowToast(context,"当前是离线状态");
                if (callback != null) {
                    callback.onNoUpdate(false);
                }
            }
        });
    }

    /**
     * Receives the outcome of checkUpdate. onNoUpdate's flag is true only when the server answered
     * with errcode 0 and the installed version is not older.
     */
    public interface UpdateCallback {

        void onUpdateCallback(UpdateBean rb);

        void onNoUpdate(boolean dataIsUpdate);
    }
    /**
     * 下载 APK 文件
     * @param data 服务端下发的更新数据
     */
    public static void downloadApk(UpdateBean data, final Context context) {
        // Does nothing unless the bean, its version name and its APK URL are all present.
        if (data != null && data.latestVersion.versionName != null && data.latestVersion.apk != null) {
            // File.getName keeps only the last path segment of the version name, e.g.
            // "release/2.1" becomes "2.1.apk".
            final String fileName = new File(data.latestVersion.versionName).getName() + ".apk";
            String url = data.latestVersion.apk;//获取 APK 下载地址
            CandyDownloader.download(url, fileName, new HttpCallback<File>() {//通过网络连接下载
                @Override
                public void preStart() {
                }
                @Override
                public void onDownloadProgressUpdate(float progressValue) {
                    super.onDownloadProgressUpdate(progressValue);
                }

                // 下载文件成功时的回调
                @Override
                public void onSuccess(File file) {
                    if (file != null) {
                        String fileName = file.getPath();//获取下载文件的路径
                        Uri uri = Uri.fromFile(new File(fileName));//转换为Uri
                        Intent intent = new Intent(Intent.ACTION_VIEW);//打开安装界面
                        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                        // non-Activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package-archive MIME type lets the system route this file Uri to its
                        // installer.
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

}
