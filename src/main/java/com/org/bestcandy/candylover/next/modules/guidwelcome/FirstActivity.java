/*
 * Runs the app's launch screen: it shows a looping load animation, checks for an app update, and
 * then either logs in with the stored token or opens the login or guide screen. checkUpdate is the
 * only route to gotoNext, and gotoNext is the only route to toAutoLogin, so the order is onCreate,
 * checkUpdate, gotoNext, then either saveSP or toMain. After a successful login, saveSP writes the
 * user data to preferences, brings the local audio, video and market caches in line with the
 * server lists, opens the main screen, and schedules toUpData. toUpData gathers rows recorded
 * while offline and sends them in one request; on errcode 0 toUpOffLineData clears both the stores
 * and the ten list fields they share. If the login fails, toMain reuses the last cached login
 * response to refresh the reward rules, at most once per calendar day.
 */
package com.org.bestcandy.candylover.next.modules.guidwelcome;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.first.work.common.utils.Common;
import com.first.work.common.utils.JsonUtils;
import com.first.work.common.utils.StringUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.common.WriteDemoData;
import com.org.bestcandy.candylover.next.common.commitbean.CallBean;
import com.org.bestcandy.candylover.next.common.commitbean.CountBean;
import com.org.bestcandy.candylover.next.common.commitbean.GoldenBean;
import com.org.bestcandy.candylover.next.common.commitbean.HWBean;
import com.org.bestcandy.candylover.next.common.commitbean.RunBean;
import com.org.bestcandy.candylover.next.common.commitbean.UpMVBean;
import com.org.bestcandy.candylover.next.common.commitbean.XuTangBean;
import com.org.bestcandy.candylover.next.common.commitbean.XuYaBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCallBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCallCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCountBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCountCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpGoldenBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpGoldenCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVMarketBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVMarketCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVVideoBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpRunBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpRunCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVMarketCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.TaskBean;
import com.org.bestcandy.candylover.next.common.netcaches.TaskCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.common.utils.UpdateManager;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.ErrorView;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivityLan;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicMarketBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;
import com.org.bestcandy.candylover.next.modules.login.bean.UserBean;
import com.org.bestcandy.candylover.next.modules.login.ui.LoginActivity;
import com.org.bestcandy.candylover.next.modules.login.ui.LoginActivityLan;
import com.org.bestcandy.candylover.next.modules.updatebean.UpdateBean;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.ZhuanJiaCacheDao;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.Zhuanjia;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.DownloadDialog;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.HWFailRecorder;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.XueTangFailRecorder;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.XueYaFailRecorder;
import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate(Context) is the BActivity hook that starts everything here. The login, guide and
 * main-screen paths each call finish after starting the next activity, so pressing back never
 * returns to this screen.
 */
public class FirstActivity extends BActivity {
    private ImageView mAdvertisement;
    private ErrorView mErrorView;
    private DownloadDialog downloadDialog;
    /**
     * onCreate starts this animation and the delayed runnable in gotoNext stops it. onCreate
     * assigns it before checkUpdate runs, because gotoNext depends on it being set.
     */
    AnimationDrawable animationDrawable;
    /**
     * These ten lists hold the offline rows that toUpData reads. A list is reloaded from its store
     * only while it is null or empty. The success callback in toUpOffLineData empties each list
     * together with its store, so a list that is filled and not yet cleared leaves its category
     * out of the next batch.
     */
    ArrayList<FaileUpRunBean> afurb = null;
    ArrayList<FaileUpGoldenBean> afugb = null;
    ArrayList<FaileUpMVBean> afb = null;
    ArrayList<FaileUpMVMarketBean> afbmarket = null;
    ArrayList<FaileUpMVVideoBean> afbvideo = null;
    ArrayList<FaileUpCallBean> afuccb = null;
    ArrayList<FaileUpCountBean> afucb = null;
    ArrayList<HWFailRecorder.HwData> datas = null;
    ArrayList<XueYaFailRecorder.XueYaData> datasxy = null;
    ArrayList<XueTangFailRecorder.XueTangData> datasxt = null;


    /**
     * The steps run in this order: the shortcut, the media directories, the demo music, then the
     * animated full-screen view. checkUpdate comes last, and it decides when, or whether, gotoNext
     * runs.
     */
    @Override
    protected void onCreate(Context mContext) {
        super.onCreate(mContext);
        try {
            // Create the shortcut on first open only. The flag is saved after createIcon, so if
            // createIcon throws, the flag is not set and the next launch tries again. Exceptions
            // are only logged so startup continues.
            if (StringUtils.isEmpty(SharedPreferencesUtils.getString(SP.firstOpen))) {
                createIcon();
                SharedPreferencesUtils.saveString(SP.firstOpen, "true");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // These calls create the music, market and Meke directories so that the demo write
            // below and the file paths built in saveSP have a parent folder. A failure is only
            // logged and startup continues.
            AiTangCommon.getMusicFile().mkdirs();
            AiTangCommon.getMarketFile().mkdirs();
            AiTangCommon.getMekeFile().mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs on every launch with the same two demo names, after the directory step above.
        WriteDemoData.writeDataMusic("test1.mp3", "test1.zhitang3");
        // The whole screen is a single ImageView that fills its parent. R.anim.animation_load is
        // cast to AnimationDrawable, so that resource must be an animation-list or the cast
        // throws.
        mAdvertisement = new ImageView(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAdvertisement.setLayoutParams(lp);
        setContentView(mAdvertisement);
        mAdvertisement.setImageResource(R.anim.animation_load);
        animationDrawable = (AnimationDrawable) mAdvertisement.getDrawable();
        animationDrawable.start();
        // The update check replaces the usual direct jump to gotoNext. Navigation continues only
        // when no update exists or when the user cancels the update prompt.
        checkUpdate();
    }


    /**
     * The decision waits 2000 ms on a Handler bound to the calling thread's looper, which is the
     * main thread here. The token test reads SharedPreferencesUtils, but the value sent to
     * toAutoLogin comes from AiTangNeet.getToken().
     */
    private void gotoNext() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
                // Only a non-empty stored token leads to auto-login. Otherwise open login (on a pad's
                // first open, the guide) and finish, so back does not return here.
                if (!StringUtils.isEmpty(SharedPreferencesUtils.getString(SP.token))) {
                    toAutoLogin(AiTangNeet.getToken());
                } else {
                    Intent intent = null;
                    // The guide screen opens only when isLand is set and the stored int "isFirst"
                    // equals 1. For example, isLand true with isFirst 0 opens LoginActivityLan,
                    // and isLand false opens LoginActivity whatever isFirst holds.
                    if (isLand && SharedPreferencesUtils.getint("isFirst") == 1) {
                        intent = new Intent(mContext, WelComeActivityLan.class);
                    } else if (isLand) {
                        intent = new Intent(mContext, LoginActivityLan.class);
                    } else {
                        intent = new Intent(mContext, LoginActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }

    /**
     * This is the offline path. Only the text before the first space of the stored rundate and of
     * the current formatted time are compared, so two values that share that part count as the
     * same day and the cached rules are not reapplied. This method never writes rundate itself.
     */
    void toMain() {
        String old_date = SharedPreferencesUtils.getString(SP.rundate);
        String now_date = Common.getDateToString(System.currentTimeMillis());
        if (!old_date.split(" ")[0].equals(now_date.split(" ")[0])) {
            // The cached login response is looked up by the auto-login URL, which is the key
            // toAutoLogin saves under. It is found only after at least one earlier successful
            // online login.
            NetCache nc = NetCacheDao.find(AiTangNeet.getAutoLogin());
            Gson g = new Gson();
            if (nc != null) {
                LoadResponseBean userlogin = g.fromJson(nc.data, LoadResponseBean.class);
                if (userlogin != null && userlogin.errcode == 0) {
                    SharedPreferencesUtils.saveString(SP.musictime, userlogin.user.audioGoldRule.parameter1);
                    SharedPreferencesUtils.saveString(SP.musicgolden, userlogin.user.audioGoldRule.gold);
                    SharedPreferencesUtils.saveString(SP.videotime, userlogin.user.videoGoldRule.parameter1);
                    SharedPreferencesUtils.saveString(SP.videogolden, userlogin.user.videoGoldRule.gold);
                    SharedPreferencesUtils.saveString(SP.markettime, userlogin.user.healthGoldRule.parameter1);
                    SharedPreferencesUtils.saveString(SP.marketgolden, userlogin.user.healthGoldRule.gold);
                    SharedPreferencesUtils.saveString(SP.steprule, userlogin.user.moveGoldRule.parameter1);
                    SharedPreferencesUtils.saveString(SP.stepgolden, userlogin.user.moveGoldRule.gold);
                    // These five rules are stored as ints, so each gold string must parse as a
                    // decimal integer. The four rules above are stored as strings without any
                    // parsing.
                    SharedPreferencesUtils.saveint(SP.bloodPressure, Integer.parseInt(userlogin.user.bloodPressureGoldRule.gold));
                    SharedPreferencesUtils.saveint(SP.heightWeight, Integer.parseInt(userlogin.user.heightWeightGoldRule.gold));
                    SharedPreferencesUtils.saveint(SP.bloodGlucose, Integer.parseInt(userlogin.user.bloodGlucoseGoldRule.gold));
                    SharedPreferencesUtils.saveint(SP.dailyLogin, Integer.parseInt(userlogin.user.dailyLoginGoldRule.gold));
                    SharedPreferencesUtils.saveint(SP.shopSign, Integer.parseInt(userlogin.user.shopSignGoldRule.gold));
                    AiTangCommon.toCacheLimit(userlogin.user);
                }
            }
        }
        // This adjusts the stored coin balance for pending firstload tasks before the main screen
        // reads it.
        chengGoinsNoNet();

        Intent intent = null;
        // This is the same main-activity choice that saveSP makes.
        if (isLand) {
            intent = new Intent(mContext, MainActivityLan.class);
        } else {
            intent = new Intent(mContext, MainActivity.class);
        }
        mContext.startActivity(intent);
        finish();
    }

    /**
     * The request body is a JSON object with the single token entry. On errcode 0 the raw response
     * is cached under the URL and handed to saveSP, which opens the main screen. Every other
     * outcome goes to toMain.
     */
    public void toAutoLogin(final String token) {
        TreeMap<String, String> pairs = new TreeMap<String, String>();
        pairs.put(AiTangNeet.Token.token, token);
        final JSONObject jsonObject = new JSONObject(pairs);
        final String URL = AiTangNeet.getAutoLogin();
        JsonHttpLoad.jsonObjectLoad(mContext, URL, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // The errcode is first read as a string from the raw text, so a non-zero response
                // goes offline without being parsed by Gson.
                if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    Gson g = new Gson();
                    LoadResponseBean userlogin = g.fromJson(result, LoadResponseBean.class);
                    if (userlogin.errcode == 0) {
                        // The cache row is keyed by the URL. An existing row gets the new body and
                        // the current time in milliseconds as a string. Otherwise a new row is
                        // saved. toMain reads this row when the network fails.
                        NetCache nc = NetCacheDao.find(URL);
                        if (nc == null) {
                            nc = new NetCache();
                            nc.url = URL;
                            nc.date = String.valueOf(System.currentTimeMillis());
                            nc.data = result;
                            NetCacheDao.save(nc);
                        } else {
                            nc.date = String.valueOf(System.currentTimeMillis());
                            nc.data = result;
                            NetCacheDao.update(nc);
                        }
                        saveSP(userlogin.user, isLand);
                    }

                } else {
                    // A null result or a non-zero errcode takes the offline path without the
                    // offline toast that the three callbacks below show.
                    toMain();
                }
            }

            @Override
            public void onOverTime() {
                toMain();
                AppToast.ShowToast(mContext, "当前是离线状态");
            }

            @Override
            public void onFail(String faile) {
                // Timeout, failure and error all take the offline path and show the offline toast.
                toMain();
                AppToast.ShowToast(mContext, "当前是离线状态");
            }

            @Override
            public void onError(String error) {
                toMain();
                AppToast.ShowToast(mContext, "当前是离线状态");

            }
        });

    }

    /**
     * Order matters: the preference writes and the expert upsert come first, then
     * AiTangCommon.toCacheLimit and the three media reconciliations, then changeGoins, the main
     * screen and finish. toUpData is scheduled last. The isLand parameter shadows the field, and
     * the intent choice below reads the parameter.
     */
    private void saveSP(UserBean userbean, boolean isLand) {
        if (userbean != null) {
            // JPush registration starts first and retries on its own, so the writes below never
            // wait for it.
            toRegisterJPush(userbean.token);
            //谷币可兑换的货币
            SharedPreferencesUtils.savefloat(SP.goldRatio, userbean.goldRatio);
            SharedPreferencesUtils.saveint(SP.firstLoginGoldCoins, userbean.firstLoginGoldCoins);
            SharedPreferencesUtils.saveBoolean(SP.isLogin, true);
            SharedPreferencesUtils.saveString(SP.token, userbean.token);
            SharedPreferencesUtils.saveString(SP.userId, userbean.userId);
            SharedPreferencesUtils.saveString(SP.username, userbean.username);
            SharedPreferencesUtils.saveString(SP.portrait, userbean.portrait);
            SharedPreferencesUtils.saveString(SP.phone, userbean.expert.phone);
            SharedPreferencesUtils.saveint(SP.level, userbean.level);
            SharedPreferencesUtils.saveint(SP.goldCoins, userbean.goldCoins);
            SharedPreferencesUtils.saveint(SP.messages, userbean.messages);
            SharedPreferencesUtils.saveint(SP.amount, userbean.amount);
            // Only one expert row is kept, with id 1. If it exists it is updated in place;
            // otherwise a new row is created. Both branches copy the same eight fields from
            // userbean.expert.
            Zhuanjia zj = ZhuanJiaCacheDao.find(1);
            if (zj == null) {
                Zhuanjia newzj = new Zhuanjia();
                newzj.id = 1;
                newzj.dailyEndTime = userbean.expert.dailyEndTime;
                newzj.dailyStartTime = userbean.expert.dailyStartTime;
                newzj.hospital = userbean.expert.hospital;
                newzj.jobTitle = userbean.expert.jobTitle;
                newzj.name = userbean.expert.name;
                newzj.phone = userbean.expert.phone;
                newzj.portrait = userbean.expert.portrait;
                newzj.workWeeks = userbean.expert.workWeeks;
                ZhuanJiaCacheDao.save(newzj);
            } else {
                zj.id = 1;
                zj.dailyEndTime = userbean.expert.dailyEndTime;
                zj.dailyStartTime = userbean.expert.dailyStartTime;
                zj.hospital = userbean.expert.hospital;
                zj.jobTitle = userbean.expert.jobTitle;
                zj.name = userbean.expert.name;
                zj.phone = userbean.expert.phone;
                zj.portrait = userbean.expert.portrait;
                zj.workWeeks = userbean.expert.workWeeks;
                ZhuanJiaCacheDao.update(zj);
            }
            SharedPreferencesUtils.saveString(SP.kefudianhua, userbean.servicePhone);
            //定位开始信息
            SharedPreferencesUtils.saveString(SP.dingweitime, userbean.locationCycle);
            //开始写入音频同步时间和谷币信息
            SharedPreferencesUtils.saveString(SP.musictime, userbean.audioGoldRule.parameter1);
            SharedPreferencesUtils.saveString(SP.musicgolden, userbean.audioGoldRule.gold);
            //同步视频时间和谷币信息
            SharedPreferencesUtils.saveString(SP.videotime, userbean.videoGoldRule.parameter1);
            SharedPreferencesUtils.saveString(SP.videogolden, userbean.videoGoldRule.gold);
            //健康商城
            SharedPreferencesUtils.saveString(SP.markettime, userbean.healthGoldRule.parameter1);
            SharedPreferencesUtils.saveString(SP.marketgolden, userbean.healthGoldRule.gold);
            //同步步数和谷币信息
            SharedPreferencesUtils.saveString(SP.steprule, userbean.moveGoldRule.parameter1);
            SharedPreferencesUtils.saveString(SP.stepgolden, userbean.moveGoldRule.gold);
            //血压
            SharedPreferencesUtils.saveint(SP.bloodPressure, Integer.parseInt(userbean.bloodPressureGoldRule.gold));
            //身高体重
            SharedPreferencesUtils.saveint(SP.heightWeight, Integer.parseInt(userbean.heightWeightGoldRule.gold));
            //血糖
            SharedPreferencesUtils.saveint(SP.bloodGlucose, Integer.parseInt(userbean.bloodGlucoseGoldRule.gold));
            //登录
            SharedPreferencesUtils.saveint(SP.dailyLogin, Integer.parseInt(userbean.dailyLoginGoldRule.gold));
            //签到
            SharedPreferencesUtils.saveint(SP.shopSign, Integer.parseInt(userbean.shopSignGoldRule.gold));

            AiTangCommon.toCacheLimit(userbean);

            // An empty server list for a category deletes that category's directory contents and
            // clears its cache table. For audio the directory is then recreated and the demo music
            // written again, so the demo survives a wipe. The video and market directories are not
            // recreated here.
            if (userbean.audioList.size() <= 0) {
                File filemusic = AiTangCommon.getMusicFile();
                AiTangCommon.deleteAllFiles(filemusic);
                MVCacheDao.clear();

                if (!AiTangCommon.getMusicFile().exists()) {
                    AiTangCommon.getMusicFile().mkdirs();
                }
                WriteDemoData.writeDataMusic("test1.mp3", "test1.zhitang3");
            }
            if (userbean.videoList.size() <= 0) {
                File filevideo = AiTangCommon.getMekeFile();
                AiTangCommon.deleteAllFiles(filevideo);
                MVVideoCacheDao.clear();
            }
            if (userbean.healthyList.size() <= 0) {
                File filemarket = AiTangCommon.getMarketFile();
                AiTangCommon.deleteAllFiles(filemarket);
                MVMarketCacheDao.clear();
            }
            // When audioUpdate is set, musiclaste is reset to the empty string.
            if (userbean.audioUpdate) {
                SharedPreferencesUtils.saveString(SP.musiclaste, "");
            }
            // For each cached row, server items with the same id get a localUrl in the music
            // directory named name plus ".zhitang3" and are upserted by that localUrl. A cached
            // row with no matching id has its file and its row deleted. The table is then cleared
            // and every server item is saved again, so the table ends up equal to the server list.
            // Example: cache ids {1,2} and server ids {2,3} delete the file for id 1, and the
            // table ends as {2,3}.
            ArrayList<MusicBean> musicdata = MVCacheDao.findAll();
            if (musicdata != null && musicdata.size() > 0) {
                for (int i = 0; i < musicdata.size(); i++) {
                    MusicBean mbw = musicdata.get(i);
                    boolean has = false;
                    for (MusicBean mb : userbean.audioList) {
                        if (mbw.id.equals(mb.id)) {
                            mb.localUrl = new File(AiTangCommon.getMusicFile(), mb.name + ".zhitang3").toString();
                            if (MVCacheDao.find(mb.localUrl) != null) {
                                MVCacheDao.update(mb);
                            } else {
                                MVCacheDao.save(mb);
                            }
                            has = true;
                        }
                    }
                    if (!has) {
                        File file = new File(AiTangCommon.getMusicFile(), mbw.name + ".zhitang3");
                        file.delete();
                        MVCacheDao.delete(mbw);
                    }
                }
                MVCacheDao.clear();
                for (MusicBean mb : userbean.audioList) {
                    mb.localUrl = new File(AiTangCommon.getMusicFile(), mb.name + ".zhitang3").toString();
                    if (MVCacheDao.find(mb.localUrl) != null) {
                        MVCacheDao.update(mb);
                    } else {
                        MVCacheDao.save(mb);
                    }
                }
            } else {
                for (MusicBean mb : userbean.audioList) {
                    mb.localUrl = new File(AiTangCommon.getMusicFile(), mb.name + ".zhitang3").toString();
                    MVCacheDao.save(mb);
                }
            }

            // This repeats the audio reconciliation for videos, using the Meke directory and the
            // ".zhitang4" suffix.
            ArrayList<MusicVideoBean> videodata = MVVideoCacheDao.findAll();
            if (videodata != null && videodata.size() > 0) {
                for (int i = 0; i < videodata.size(); i++) {
                    MusicVideoBean mvbw = videodata.get(i);
                    boolean has = false;
                    for (MusicVideoBean mvb : userbean.videoList) {
                        if (mvbw.id.equals(mvb.id)) {
                            mvb.localUrl = new File(AiTangCommon.getMekeFile(), mvb.name + ".zhitang4").toString();
                            if (MVVideoCacheDao.find(mvb.localUrl) != null) {
                                MVVideoCacheDao.update(mvb);
                            } else {
                                MVVideoCacheDao.save(mvb);
                            }
                            has = true;
                        }
                    }
                    if (!has) {
                        File file = new File(AiTangCommon.getMekeFile(), mvbw.name + ".zhitang4");
                        file.delete();
                        MVVideoCacheDao.delete(mvbw);
                    }
                }
                MVVideoCacheDao.clear();
                for (MusicVideoBean mvb : userbean.videoList) {
                    mvb.localUrl = new File(AiTangCommon.getMekeFile(), mvb.name + ".zhitang4").toString();
                    if (MVVideoCacheDao.find(mvb.localUrl) != null) {
                        MVVideoCacheDao.update(mvb);
                    } else {
                        MVVideoCacheDao.save(mvb);
                    }
                }
            } else {
                for (MusicVideoBean mvb : userbean.videoList) {
                    mvb.localUrl = new File(AiTangCommon.getMekeFile(), mvb.name + ".zhitang4").toString();
                    MVVideoCacheDao.save(mvb);
                }
            }

            // This repeats the same reconciliation for healthyList, using the market directory and
            // the ".zhitang4" suffix.
            ArrayList<MusicMarketBean> healthydata = MVMarketCacheDao.findAll();
            if (healthydata != null && healthydata.size() > 0) {
                for (int i = 0; i < healthydata.size(); i++) {
                    MusicMarketBean mmbw = healthydata.get(i);
                    boolean has = false;
                    for (MusicMarketBean mmb : userbean.healthyList) {
                        if (mmbw.id.equals(mmb.id)) {
                            mmb.localUrl = new File(AiTangCommon.getMarketFile(), mmb.name + ".zhitang4").toString();
                            if (MVMarketCacheDao.find(mmb.localUrl) != null) {
                                MVMarketCacheDao.update(mmb);
                            } else {
                                MVMarketCacheDao.save(mmb);
                            }
                            has = true;
                        }
                    }
                    if (!has) {
                        File file = new File(AiTangCommon.getMarketFile(), mmbw.name + ".zhitang4");
                        file.delete();
                        MVMarketCacheDao.delete(mmbw);
                    }
                }
                MVMarketCacheDao.clear();
                for (MusicMarketBean mmb : userbean.healthyList) {
                    mmb.localUrl = new File(AiTangCommon.getMarketFile(), mmb.name + ".zhitang4").toString();
                    if (MVMarketCacheDao.find(mmb.localUrl) != null) {
                        MVMarketCacheDao.update(mmb);
                    } else {
                        MVMarketCacheDao.save(mmb);
                    }
                }
            } else {
                for (MusicMarketBean mmb : userbean.healthyList) {
                    mmb.localUrl = new File(AiTangCommon.getMarketFile(), mmb.name + ".zhitang4").toString();
                    MVMarketCacheDao.save(mmb);
                }
            }
        }
        // This runs after SP.goldCoins holds userbean.goldCoins, and changeGoins checks that
        // stored value.
        changeGoins(userbean);

        Intent intent = null;
        if (isLand) {
            intent = new Intent(mContext, MainActivityLan.class);
        } else {
            intent = new Intent(mContext, MainActivity.class);
        }
        mContext.startActivity(intent);
        finish();
        // The runnable is posted on the main-thread Handler. It still runs 5000 ms after finish
        // and uploads offline data through mContext.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toUpData(mContext);
            }
        }, 5000);
    }

    /**
     * For each cached task of type "firstload", if the stored goldCoins is above 0, the stored
     * newuser amount is subtracted from it. Each subtraction reads the value the previous one
     * wrote. Example: goldCoins 100 and newuser 20 give 80 with one such task and 60 with two.
     * Exceptions are only logged.
     */
    private void chengGoinsNoNet() {
        ArrayList<TaskBean> tasklist = TaskCacheDao.findAll();

        for (TaskBean tb : tasklist) {
            if (tb.type.equals("firstload")) {
                try {
                    if (SharedPreferencesUtils.getint(SP.goldCoins) > 0)
                        SharedPreferencesUtils.saveint(SP.goldCoins, SharedPreferencesUtils.getint(SP.goldCoins) - SharedPreferencesUtils.getint(SP.newuser));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The test is the same as in chengGoinsNoNet, but the new value is always userbean.goldCoins
     * minus the stored newuser. Several firstload tasks therefore give the same result as one.
     * Example: 100 from the server and newuser 20 store 80.
     */
    private void changeGoins(UserBean userbean) {
        ArrayList<TaskBean> tasklist = TaskCacheDao.findAll();
        for (TaskBean tb : tasklist) {
            if (tb.type.equals("firstload")) {
                try {
                    if (SharedPreferencesUtils.getint(SP.goldCoins) > 0)
                        SharedPreferencesUtils.saveint(SP.goldCoins, userbean.goldCoins - SharedPreferencesUtils.getint(SP.newuser));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * JPush and MobclickAgent get the resume and pause events around the super calls, so both
     * libraries track this activity's lifecycle.
     */
    @Override
    protected void onResume() {
        JPushInterface.onResume(mContext);
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(mContext);
        super.onPause();
        MobclickAgent.onPause(this);
    }


    //在线请求中调用上传离线被采数据并且直接删除本地缓存
    private void toUpData(Context context) {
        // Nothing runs without a connection. Up to eight lists are gathered into one TreeMap, and
        // playingList merges three sources. The TreeMap keeps the keys sorted, so the JSON keys
        // come out in alphabetical order. whereUp becomes true as soon as any store yields a row;
        // if every store is empty, no request is sent.
        if (Common.isConnected()) {
            boolean whereUp = false;
            TreeMap<String, Object> pairs = new TreeMap<String, Object>();
            if (afurb == null || afurb.size() == 0) {
                afurb = FaileUpRunCacheDao.findAll();
                ArrayList<RunBean> runstr = new ArrayList<RunBean>();
                for (int i = 0; i < afurb.size(); i++) {
                    whereUp = true;
                    String calor = "0";
                    // A calories value without a "." is sent as is. Otherwise everything before
                    // the last "." is kept. For example, "123.45" becomes "123" and "1.2.3"
                    // becomes "1.2". The value "0" remains only if substring throws.
                    if (!afurb.get(i).calories.contains(".")) {
                        calor = afurb.get(i).calories;
                    } else {
                        try {
                            int index = afurb.get(i).calories.lastIndexOf(".");
                            calor = afurb.get(i).calories.substring(0, index);
                        } catch (Exception e) {
                        }
                    }
                    RunBean change = new RunBean();
                    // Each row is stamped with the current token from AiTangNeet.getToken(), not
                    // with any token stored alongside the row.
                    change.token = AiTangNeet.getToken();
                    change.date = afurb.get(i).date;
                    change.steps = afurb.get(i).steps;
                    change.remark = afurb.get(i).remark;
                    change.ruleId = afurb.get(i).ruleId;
                    change.calories = calor;
                    runstr.add(change);
                }
                pairs.put("movementList", runstr);
            }
            if (afugb == null || afugb.size() == 0) {
                afugb = FaileUpGoldenCacheDao.findAll();
                ArrayList<GoldenBean> jianglistr = new ArrayList<GoldenBean>();
                for (int i = 0; i < afugb.size(); i++) {
                    whereUp = true;
                    GoldenBean change = new GoldenBean();
                    change.token = AiTangNeet.getToken();
                    change.type = afugb.get(i).type;
                    change.goldCoins = afugb.get(i).goldCoins;
                    change.ruleId = afugb.get(i).ruleId;
                    change.date = afugb.get(i).date;
                    jianglistr.add(change);
                }
                pairs.put("rewardList", jianglistr);
            }
            // This list is created outside the three blocks below and always stored under
            // playingList, even when empty. The music, market and video play rows all go into it.
            ArrayList<UpMVBean> playstr = new ArrayList<UpMVBean>();
            if (afb == null || afb.size() == 0) {
                afb = FaileUpMVCacheDao.findAll();
                for (int i = 0; i < afb.size(); i++) {
                    whereUp = true;
                    UpMVBean playchange = new UpMVBean();
                    playchange.token = AiTangNeet.getToken();
                    playchange.mediaId = afb.get(i).mediaId;
                    playchange.mediaType = afb.get(i).mediaType;
                    playchange.playTimes = afb.get(i).playTimes;
                    playchange.watchTime = afb.get(i).watchTime;
                    playchange.date = afb.get(i).date;
                    // The app version, OS release and "manufacturer model" string are read fresh
                    // for each play row, so they describe the device at upload time.
                    String versionname = Common.getAppVersionName(context);
                    playchange.appVersion = versionname;
                    playchange.deviceVersion = Build.VERSION.RELEASE;
                    playchange.device = Build.MANUFACTURER + " " + Build.MODEL;
                    playstr.add(playchange);
                }
            }
            if (afbmarket == null || afbmarket.size() == 0) {
                afbmarket = FaileUpMVMarketCacheDao.findAll();
                ArrayList<UpMVBean> playstrMarket = new ArrayList<UpMVBean>();
                for (int i = 0; i < afbmarket.size(); i++) {
                    whereUp = true;
                    UpMVBean playchange = new UpMVBean();
                    playchange.token = AiTangNeet.getToken();
                    playchange.mediaId = afbmarket.get(i).mediaId;
                    playchange.mediaType = afbmarket.get(i).mediaType;
                    playchange.playTimes = afbmarket.get(i).playTimes;
                    playchange.watchTime = afbmarket.get(i).watchTime;
                    playchange.date = afbmarket.get(i).date;
                    String versionname = Common.getAppVersionName(context);
                    playchange.appVersion = versionname;
                    playchange.deviceVersion = Build.VERSION.RELEASE;
                    playchange.device = Build.MANUFACTURER + " " + Build.MODEL;
                    playstr.add(playchange);
                }
            }
            if (afbvideo == null || afbvideo.size() == 0) {
                afbvideo = FaileUpMVVideoCacheDao.findAll();
                ArrayList<UpMVBean> playstrvideo = new ArrayList<UpMVBean>();
                for (int i = 0; i < afbvideo.size(); i++) {
                    whereUp = true;
                    UpMVBean playchange = new UpMVBean();
                    playchange.token = AiTangNeet.getToken();
                    playchange.mediaId = afbvideo.get(i).mediaId;
                    playchange.mediaType = afbvideo.get(i).mediaType;
                    playchange.playTimes = afbvideo.get(i).playTimes;
                    playchange.watchTime = afbvideo.get(i).watchTime;
                    playchange.date = afbvideo.get(i).date;
                    String versionname = Common.getAppVersionName(context);
                    playchange.appVersion = versionname;
                    playchange.deviceVersion = Build.VERSION.RELEASE;
                    playchange.device = Build.MANUFACTURER + " " + Build.MODEL;
                    playstr.add(playchange);
                }
            }
            pairs.put("playingList", playstr);
            if (afuccb == null || afuccb.size() == 0) {
                afuccb = FaileUpCallCacheDao.findAll();
                ArrayList<CallBean> phonecallstr = new ArrayList<CallBean>();
                for (int i = 0; i < afuccb.size(); i++) {
                    whereUp = true;
                    CallBean change = new CallBean();
                    change.token = AiTangNeet.getToken();
                    change.videoId = afuccb.get(i).videoId;
                    change.callSuccess = afuccb.get(i).callSuccess;
                    change.date = afuccb.get(i).date;
                    phonecallstr.add(change);
                }
                pairs.put("callList", phonecallstr);
            }
            if (afucb == null || afucb.size() == 0) {
                afucb = FaileUpCountCacheDao.findAll();
                ArrayList<CountBean> countstr = new ArrayList<CountBean>();
                for (int i = 0; i < afucb.size(); i++) {
                    whereUp = true;
                    CountBean change = new CountBean();
                    change.token = AiTangNeet.getToken();
                    change.mediaId = afucb.get(i).mediaId;
                    change.mediaType = afucb.get(i).mediaType;
                    change.downloadTimes = afucb.get(i).downloadTimes;
                    change.date = afucb.get(i).date;
                    // Download rows keep the version and device values recorded with them instead
                    // of current ones.
                    change.appVersion = afucb.get(i).appVersion;
                    change.deviceVersion = afucb.get(i).deviceVersion;
                    change.device = afucb.get(i).device;
                    countstr.add(change);
                }
                pairs.put("downloadTimesList", countstr);
            }
            if (datas == null || datas.size() == 0) {
                datas = DataSupport.findQuery(HWFailRecorder.HwData.class).findAll();
                ArrayList<HWBean> heightweightstr = new ArrayList<HWBean>();
                for (int i = 0; i < datas.size(); i++) {
                    whereUp = true;
                    HWBean change = new HWBean();
                    change.token = AiTangNeet.getToken();
                    change.height = datas.get(i).height;
                    change.weight = datas.get(i).weight;
                    change.date = datas.get(i).date;
                    change.remark = datas.get(i).remark;
                    heightweightstr.add(change);
                }
                pairs.put("heightWeightList", heightweightstr);
            }
            if (datasxy == null || datasxy.size() == 0) {
                datasxy = DataSupport.findQuery(XueYaFailRecorder.XueYaData.class).findAll();
                ArrayList<XuYaBean> xueyastr = new ArrayList<XuYaBean>();
                for (int i = 0; i < datasxy.size(); i++) {
                    whereUp = true;
                    XuYaBean change = new XuYaBean();
                    change.token = AiTangNeet.getToken();
                    // The numeric pressure values become strings by concatenation, and a null
                    // remark is sent as "".
                    change.diastolicPressure = datasxy.get(i).diastolicPressure + "";
                    change.systolicPressure = datasxy.get(i).systolicPressure + "";
                    change.date = datasxy.get(i).date;
                    String remark;
                    if (datasxy.get(i).remark == null) {
                        remark = "";
                    } else {
                        remark = datasxy.get(i).remark;
                    }
                    change.remark = remark;
                    xueyastr.add(change);
                }
                pairs.put("bloodPressureList", xueyastr);
            }
            if (datasxt == null || datasxt.size() == 0) {
                datasxt = DataSupport.findQuery(XueTangFailRecorder.XueTangData.class).findAll();
                ArrayList<XuTangBean> xuetangstr = new ArrayList<XuTangBean>();
                for (int i = 0; i < datasxt.size(); i++) {
                    whereUp = true;
                    XuTangBean change = new XuTangBean();
                    change.token = AiTangNeet.getToken();
                    // The glucose value is sent as a string, and a null remark becomes "", as with
                    // blood pressure.
                    change.bloodGlucose = datasxt.get(i).bloodGlucose + "";
                    change.period = datasxt.get(i).period;
                    change.date = datasxt.get(i).date;
                    change.remark = datasxt.get(i).remark == null ? "" : datasxt.get(i).remark;
                    xuetangstr.add(change);
                }
                pairs.put("bloodGlucoseList", xuetangstr);

            }
            // The token is also placed at the top level. Gson turns the whole map into JSON text,
            // which toUpOffLineData parses back into a JSONObject for the request.
            if (whereUp) {
                pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
                toUpOffLineData(context, new Gson().toJson(pairs).toString());
            }
        }
    }

    /**
     * This posts to AiTangNeet.getOffLine(). Only a response with errcode "0" deletes data: all
     * ten stores and their list fields are cleared together. Timeout, failure and error do
     * nothing, so the rows stay stored for a later toUpData call.
     */
    private void toUpOffLineData(Context context, String pairs) {
        String url = AiTangNeet.getOffLine();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pairs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonHttpLoad.jsonObjectLoad(context, url, jsonObject, new HttpCallBack() {

            @Override
            public void onSuccess(String result) {
                if (JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    // Each store is cleared before its in-memory list. The null checks cover
                    // categories whose list was never loaded in this instance.
                    FaileUpRunCacheDao.clear();
                    if (afurb != null)
                        afurb.clear();
                    FaileUpGoldenCacheDao.clear();
                    if (afugb != null)
                        afugb.clear();
                    FaileUpMVCacheDao.clear();
                    if (afb != null)
                        afb.clear();
                    FaileUpMVMarketCacheDao.clear();
                    if (afbmarket != null)
                        afbmarket.clear();
                    FaileUpMVVideoCacheDao.clear();
                    if (afbvideo != null)
                        afbvideo.clear();
                    FaileUpCallCacheDao.clear();
                    if (afuccb != null)
                        afuccb.clear();
                    FaileUpCountCacheDao.clear();
                    if (afucb != null)
                        afucb.clear();
                    DataSupport.deleteQuery(HWFailRecorder.HwData.class).delete();
                    if (datas != null)
                        datas.clear();
                    DataSupport.deleteQuery(XueYaFailRecorder.XueYaData.class).delete();
                    if (datasxy != null)
                        datasxy.clear();
                    DataSupport.deleteQuery(XueTangFailRecorder.XueTangData.class).delete();
                    if (datasxt != null)
                        datasxt.clear();
                }
            }

            @Override
            public void onOverTime() {

            }

            @Override
            public void onFail(String faile) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    //检测版本更新
    protected void checkUpdate() {
        // ErrorView and DownloadDialog are built before the check so the callback can use them.
        // onNoUpdate calls gotoNext whatever the boolean holds.
        mErrorView = new ErrorView(this);
        downloadDialog = new DownloadDialog(this);

        UpdateManager.checkUpdate(new UpdateManager.UpdateCallback() {
            @Override
            public void onUpdateCallback(final UpdateBean data) {
                // The prompt asks whether to update. Confirm starts the download and never calls
                // gotoNext, so startup stops there. Cancel continues startup.
                mErrorView.setErrorText("有新的版本，是否需要更新?");
                mErrorView.setListener(new ErrorView.ErrorOperationListener() {
                    @Override
                    public void onConfirmPressed() {

                        downloadDialog.show();
                        // The saved file name is the version name plus ".apk". For example,
                        // versionName "2.1" gives "2.1.apk". The download uses
                        // data.latestVersion.apk as its URL.
                        String fileName = data.latestVersion.versionName + ".apk";
                        String url = data.latestVersion.apk;
                        downloadDialog.downloadApk(url, fileName);
                    }

                    @Override
                    public void onCancelPressed() {
                        gotoNext();
                    }
                });
                mErrorView.show();
            }

            @Override
            public void onNoUpdate(boolean b) {
                //当前没有更新
                gotoNext();
            }
        }, this);
    }

    /**
     * Set the token as the alias with the single tag "customer". Any non-zero result retries a
     * minute later, until the call returns 0.
     */
    private void toRegisterJPush(final String token) {
        // The tag set always holds the single tag "customer", and the token is passed as the
        // alias.
        Set<String> tags = new HashSet<String>();
        tags.add("customer");
        JPushInterface.setAliasAndTags(CandyApplication.getApplication(), token, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                if (i != 0) {
                    // Looper.getMainLooper() ties the retry to the main thread, whichever thread
                    // delivers the result. 60 * 1000 is 60000 ms.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toRegisterJPush(token);
                        }
                    }, 60 * 1000);
                }
            }
        });
    }

    /**
     * The INSTALL_SHORTCUT broadcast carries the name, the app_logo icon resource and an intent
     * that relaunches this activity. hasShortCut is not called here; the firstOpen flag checked in
     * onCreate is the only guard against repeated requests.
     */
    public void createIcon() {
        Intent addIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");// ----添加快捷方式的Action，这是android提供的
        // 快捷方式的图片
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                FirstActivity.this, R.drawable.app_logo);

        Intent myIntent = new Intent(FirstActivity.this, FirstActivity.class);
        // 应用名称
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "智糖-老年版");
        // 设置图片
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

        // 最后发送广播
        sendBroadcast(addIntent);
    }

    /**
     * Look in the launcher favorites provider for a row whose title equals app_name. SDK versions
     * below 8 use the launcher authority and later ones use launcher2. It returns true only when
     * at least one row is found. The cursor is closed in every case.
     */
    public static boolean hasShortCut(Context context) {

        String url;

        if (getSystemVersion() < 8) {
            url = "content://com.android.launcher.settings/favorites?notify=true";

        } else {

            url = "content://com.android.launcher2.settings/favorites?notify=true";
        }

        ContentResolver resolver = context.getContentResolver();

        // The projection is null, so every column is returned. The selection matches the title
        // against the app_name string resource.
        Cursor cursor = resolver.query(Uri.parse(url), null, "title=?",

                new String[]{context.getString(R.string.app_name)}, null);

        boolean result = false;

        // moveToFirst returns false on an empty cursor, so true is returned only when a matching
        // row exists.
        if (cursor != null && cursor.moveToFirst()) {

            result = true;

        }
        if (cursor != null) {
            cursor.close();
        }
        return result;

    }

    /**
     * This returns Build.VERSION.SDK_INT, which hasShortCut compares against 8 to choose the
     * launcher authority.
     */
    private static int getSystemVersion() {

        return android.os.Build.VERSION.SDK_INT;

    }
}
