/*
 * Uploads an image file plus form fields as a multipart POST through Volley and stores what the
 * server returns. postRequest puts the file under the "imageFile" key and hands off to
 * addPutUploadFileRequest, which lazily builds one static queue on a MultiPartStack and adds a
 * MultiPartStringRequest whose overrides supply the file and field maps. On success the JSON reply
 * is parsed as ResponseBean: the returned image URL is saved as the portrait, and a positive
 * completeCoins is logged as a task entry and stored.
 */
package com.org.bestcandy.candylover.next.modules.usercenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.first.work.common.utils.Common;
import com.first.work.http.utils.MultiPartStack;
import com.first.work.http.utils.MultiPartStringRequest;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.common.ResponseBean;
import com.org.bestcandy.candylover.next.common.netcaches.TaskBean;
import com.org.bestcandy.candylover.next.common.netcaches.TaskCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpLoadHead {

    /**
     * Static, so once created it is shared by every later upload in the process.
     */
    private static RequestQueue mSingleQueue;
    private static String TAG = "uploadFile";

    public static void postRequest(Context context,Map<String, String> params, File uploadFile, String actionUrl) {
        Map<String, File> files = new HashMap<String, File>();
        // The file's form field name is fixed here; params carries any other fields.
        files.put("imageFile", uploadFile);
        String uri = actionUrl;
        // No tag is passed on.
        addPutUploadFileRequest(context, uri, files, params, null);
    }

    public static void addPutUploadFileRequest(Context context, String url, final Map<String, File> files, final Map<String, String> params, Object tag) {
        // The queue with MultiPartStack is built on the first call and reused by later calls.
        if (mSingleQueue == null) {
            // The application context keeps this long-lived queue from holding the caller's
            // activity.
            mSingleQueue = Volley.newRequestQueue(context.getApplicationContext(), new MultiPartStack());
        }
        MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Log.d("httpjson", " on response String" + arg0.toString());
                Gson g = new Gson();
                ResponseBean rb = g.fromJson(arg0, ResponseBean.class);
                // The returned image URL is stored under SP.portrait on every successful reply.
                SharedPreferencesUtils.saveString(SP.portrait, rb.imageUrl);
                // Coins are recorded only when positive: a task row tagged "ziliao" with the
                // current time, its formatted date and the coin count, plus the same count saved
                // under SP.ziliao.
                if (rb.completeCoins > 0) {
                    TaskCacheDao.save(new TaskBean(System.currentTimeMillis(), "ziliao", Common.getDateToString(System.currentTimeMillis()), "", rb.completeCoins, ""));
                    SharedPreferencesUtils.saveint(SP.ziliao, rb.completeCoins);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Failures are only logged; the caller is not told.
                Log.i(TAG, " error " + arg0);
            }
        }) {
            @Override
            public Map<String, File> getFileUploads() {
                // Returns the same map objects passed in as arguments.
                return files;
            }

            @Override
            public Map<String, String> getStringUploads() {
                return params;
            }
        };
        // params must not be null here, since its toString is called for this log line.
        Log.i(TAG, " volley put : uploadFile " + multiPartRequest.getStringUploads().toString());
        mSingleQueue.add(multiPartRequest);
    }
}
