/*
 * Loads the signed-in user's full profile and pushes it into an IAllInfoView as labels, a QR
 * bitmap and four item lists. loadData waits 200 ms, then renders any cached JSON for the all-info
 * URL from NetCacheDao at once and always refetches from the network. Each successful response is
 * parsed into allinfodata, rendered by toShowData and written back to the cache. The constructor
 * picks tablet or phone item holders for the four DataAdapter lists. The change methods forward to
 * the PresentUser set by setControl, so setControl must be called before any of them.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.base.ui.dialog.AppDialog;
import com.first.work.common.utils.JsonUtils;
import com.first.work.common.utils.StringUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.first.work.screen.utils.ScreenUtils;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.BingLiActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.BingLiItemAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.BingLiItemPhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.DrugUseAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.DrugUsePhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.HomeIllAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.HomeIllPhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.OtherIllAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.OtherIllPhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.MedicalRecordBean;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.UserAllBean;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IAllInfoView;

import java.util.Hashtable;
import java.util.TreeMap;

import org.json.JSONObject;

public class PresentInformation {
    /**
     * Static, so it is shared by every instance; it starts at "1" and is overwritten with the id
     * of each medical record tapped in the tablet layout.
     */
    public static String currentbingliid = "1";

    /**
     * Null until setControl runs; every change method dereferences it without a check.
     */
    private PresentUser pt;
    private IAllInfoView iafv;
    /**
     * Replaced on each cache read and each successful fetch; toShowData reads only from this
     * field, so it must be set before that method runs.
     */
    private UserAllBean allinfodata;
    private Activity activity;
    private Gson gson = new Gson();
    private boolean isLand = false;
    /**
     * One adapter per list section, created once in the constructor and refilled from the latest
     * response on every render.
     */
    private DataAdapter otherill, homeill, druguse, bingli;

    /**
     * Builds the four list adapters, choosing tablet holders when either AiTangCommon.isTablet or
     * isPad reports true, and phone holders otherwise. Only the medical-record holders get a click
     * listener, and that listener behaves differently on the two layouts.
     */
    public PresentInformation(final Activity activity, IAllInfoView iafv) {
        this.iafv = iafv;
        this.activity = activity;
        if (otherill == null || homeill == null || druguse == null || bingli == null) {
            if (AiTangCommon.isTablet(CandyApplication.getApplication())
                    || AiTangCommon.isPad(CandyApplication.getApplication())) {
                otherill = new DataAdapter(new ViewHolderDelegate() {
                    @Override
                    public ViewHolder getItemView() {
                        return new OtherIllAdapter(CandyApplication.getApplication());
                    }
                });
                homeill = new DataAdapter(new ViewHolderDelegate() {
                    @Override
                    public ViewHolder getItemView() {
                        return new HomeIllAdapter(CandyApplication.getApplication());
                    }
                });
                druguse = new DataAdapter(new ViewHolderDelegate() {
                    @Override
                    public ViewHolder getItemView() {
                        return new DrugUseAdapter(CandyApplication.getApplication());
                    }
                });
                bingli = new DataAdapter(new ViewHolderDelegate() {
                    @Override
                    public ViewHolder getItemView() {
                        return new BingLiItemAdapter(CandyApplication.getApplication(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cast requires the clicked view's tag to carry the
                                // MedicalRecordBean for that row.
                                MedicalRecordBean mrb = (MedicalRecordBean) v.getTag();
                                // Records the tapped record's id in the shared static field, then
                                // asks PresentUser to switch to its record panel.
                                currentbingliid = mrb.id;
                                changeBingLi();
                            }
                        });
                    }
                });
            } else {
                otherill = new DataAdapter(new ViewHolderDelegate() {
                    @Override
                    public ViewHolder getItemView() {
                        return new OtherIllPhoneAdapter(CandyApplication.getApplication());
                    }
                });
                homeill = new DataAdapter(new ViewHolderDelegate() {
                    @Override
                    public ViewHolder getItemView() {
                        return new HomeIllPhoneAdapter(CandyApplication.getApplication());
                    }
                });
                druguse = new DataAdapter(new ViewHolderDelegate() {
                    @Override
                    public ViewHolder getItemView() {
                        return new DrugUsePhoneAdapter(CandyApplication.getApplication());
                    }
                });
                bingli = new DataAdapter(new ViewHolderDelegate() {
                    @Override
                    public ViewHolder getItemView() {
                        return new BingLiItemPhoneAdapter(CandyApplication.getApplication(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MedicalRecordBean mrb = (MedicalRecordBean) v.getTag();
                                // On phones a tap opens BingLiActivity instead, passing the record
                                // id under the extra key "id"; the static field is left unchanged.
                                Intent it = new Intent(activity, BingLiActivity.class);
                                it.putExtra("id", mrb.id);
                                activity.startActivity(it);
                            }
                        });
                    }
                });
            }
        }
    }

    public void setControl(PresentUser pt) {
        this.pt = pt;
    }

    /**
     * These delegating methods throw a NullPointerException if setControl has not been called
     * first.
     */
    public void changeUserEdit() {
        pt.changeUserEdit();
    }

    /**
     * Also reached from the tablet record click handler after currentbingliid has been updated.
     */
    public void changeBingLi() {
        pt.changeUserBingLi();
    }

    public void changeRun() {
        pt.changeUserRun();
    }

    public void changeXunTang() {
        pt.changeUserXueTang();
    }

    public void changeXunYa() {
        pt.changeUserXueYa();
    }

    public void changeHeightWeight() {
        pt.changeUserHeightWeight();
    }


    /**
     * Uses a cache-then-network pattern. With a cached entry, the stale data is shown immediately
     * and refreshed silently (noCache false). Without one, the fetch shows a progress dialog and
     * error toasts (noCache true). The no-argument Handler binds to the calling thread's Looper,
     * so this must be called from a thread that has one, such as the main thread.
     */
    public void loadData() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                String url = AiTangNeet.getAllInfo();
                NetCache netCache = NetCacheDao.find(url);
                if (netCache != null) {
                    // The cached text is the raw response body saved by loadNeetData, so it parses
                    // into the same UserAllBean as a fresh response.
                    allinfodata = gson.fromJson(netCache.data, UserAllBean.class);
                    toShowData();
                    loadNeetData(url, false);
                } else {
                    loadNeetData(url, true);
                }
            }
        }, 200);
    }

    /**
     * Turns allinfodata into display strings, using empty or default values for missing fields,
     * and hands each section to the view. It must run after allinfodata is set.
     */
    private void toShowData() {
        if (iafv != null) {
            String name = "";
            String head = "";
            String sexage = "";
            String level = "0";
            Bitmap bp = null;
            // The QR bitmap is built only for a non-null code; createQRImage also returns null for
            // an empty code, so the view may receive a null bitmap.
            if (allinfodata.allInfo.qrCode != null) {
                bp = createQRImage(allinfodata.allInfo.qrCode);
            }
            if (!StringUtils.isEmpty(allinfodata.allInfo.fullName)) {
                name = allinfodata.allInfo.fullName;
            }
            if (!StringUtils.isEmpty(allinfodata.allInfo.portrait)) {
                head = allinfodata.allInfo.portrait;
            }
            // Both sex and age must be non-null for this label. For example, sex "1" and age "45"
            // give the first label plus "45岁", and empty sex with age "45" gives just "45岁".
            if (allinfodata.allInfo.sex != null && allinfodata.allInfo.age != null) {
                if (!StringUtils.isEmpty(allinfodata.allInfo.sex)) {
                    if (allinfodata.allInfo.sex.equals("1")) {
                        sexage = "男 ";
                    } else {
                        sexage = "女 ";
                    }
                } else {
                    sexage = "";
                }
                sexage = sexage + allinfodata.allInfo.age + "岁";
            }
            // The level falls back to "0" when it is empty.
            if (!StringUtils.isEmpty(allinfodata.allInfo.level)) {
                level = allinfodata.allInfo.level;
            }
            iafv.setUserInfor(head, name, level, sexage, bp);


            // Only the present parts are joined. For example, weight "60", height "170" and bmi
            // "20.8" give "60kg 170cm BMI20.8", and a missing height gives "60kg BMI20.8".
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isEmpty(allinfodata.allInfo.weight)) {
                sb.append(allinfodata.allInfo.weight + "kg ");
            }
            if (!StringUtils.isEmpty(allinfodata.allInfo.height)) {
                sb.append(allinfodata.allInfo.height + "cm ");
            }
            if (!StringUtils.isEmpty(allinfodata.allInfo.bmi)) {
                sb.append("BMI" + allinfodata.allInfo.bmi);
            }
            // Codes "1" to "5" select a label, and any other code keeps the default, which is the
            // same label as "1". The checks are independent, but the codes differ, so at most one
            // check matches.
            String whstatus = "偏胖";
            if (allinfodata.allInfo.bmiStatus.equals("1")) {
                whstatus = "偏胖";
            }
            if (allinfodata.allInfo.bmiStatus.equals("2")) {
                whstatus = "正常";
            }
            if (allinfodata.allInfo.bmiStatus.equals("3")) {
                whstatus = "过重";
            }
            if (allinfodata.allInfo.bmiStatus.equals("4")) {
                whstatus = "肥胖";
            }
            if (allinfodata.allInfo.bmiStatus.equals("5")) {
                whstatus = "非常肥胖";
            }
            iafv.setHeightWeight(sb.toString(), whstatus);

            // Missing pressures become empty strings, but the unit suffix is still added, so the
            // view receives " mmHg".
            String shuzhang = allinfodata.allInfo.diastolicPressure;
            String shousuo = allinfodata.allInfo.systolicPressure;
            if (StringUtils.isEmpty(shuzhang)) {
                shuzhang = "";
            }
            if (StringUtils.isEmpty(shousuo)) {
                shousuo = "";
            }
            iafv.setBloodPresure(shuzhang + " mmHg", shousuo + " mmHg");

            // The period and status codes are mapped by the helper methods below. For example,
            // period "2", glucose "6.1" and status "2" give the before-breakfast label, then "
            // 6.1mmol/l", then the normal label.
            String time = getTimePre(allinfodata.allInfo.period);
            String timesurger = allinfodata.allInfo.bloodGlucose;
            String status = getSurger(allinfodata.allInfo.bloodGlucoseStatus);
            if (StringUtils.isEmpty(timesurger)) {
                timesurger = "";
            }
            if (StringUtils.isEmpty(status)) {
                status = "";
            }
            iafv.setBloodSurger(time + " " + timesurger + "mmol/l", status);

            // The step count comes from SharedPreferences under SP.runstep, not from the server
            // response.
            iafv.setRun(SharedPreferencesUtils.getString(SP.runstep) + " 步");

            // Only the first family contact is shown; an empty list skips setHome entirely.
            if (allinfodata.allInfo.familyInfoList.size() > 0) {
                String homename = allinfodata.allInfo.familyInfoList.get(0).fullName;
                String guanxi = allinfodata.allInfo.familyInfoList.get(0).relationship;
                String phone = allinfodata.allInfo.familyInfoList.get(0).phone;
                iafv.setHome(homename, guanxi, phone);
            }

            String type = allinfodata.allInfo.diabetesType;
            String date = allinfodata.allInfo.diagnosisDate;
            if (StringUtils.isEmpty(type)) {
                type = "";
            }
            if (StringUtils.isEmpty(date)) {
                date = "";
            }
            iafv.setIll(allinfodata.allInfo.diabetic, type, date);

            // Each list section is refilled from its matching list in the response before the
            // adapter is passed to the view.
            otherill.appendData(allinfodata.allInfo.diseaseList, true);
            iafv.setOtherIll(allinfodata.allInfo.otherDiseases, otherill);

            StringBuilder curr = new StringBuilder();
            StringBuilder first = new StringBuilder();
            // Symptoms of type "1" go to curr, and every other type goes to first. Each name is
            // followed by a comma, and the trailing comma is trimmed below. For example, A(type
            // 1), B(type 2) and C(type 1) give strcurr "A,C" and strfirst "B".
            for (int i = 0; i < allinfodata.allInfo.symptomList.size(); i++) {
                if (allinfodata.allInfo.symptomList.get(i).type.equals("1")) {
                    curr.append(allinfodata.allInfo.symptomList.get(i).name + ",");
                } else {
                    first.append(allinfodata.allInfo.symptomList.get(i).name + ",");
                }
            }
            String strcurr = "";
            // An empty builder has length 0 and stays "". Any appended name leaves at least one
            // character plus its comma, so the substring is safe.
            if (curr.length() > 1) {
                strcurr = curr.substring(0, curr.length() - 1);
            }
            String strfirst = "";
            if (first.length() > 1) {
                strfirst = first.substring(0, first.length() - 1);
            }
            iafv.setCurrentIll(strfirst, strcurr);

            homeill.appendData(allinfodata.allInfo.familyHistoryList, true);
            iafv.setHomeIll(homeill);

            druguse.appendData(allinfodata.allInfo.drugList, true);
            iafv.setUseYaoWu(druguse);

            bingli.appendData(allinfodata.allInfo.medicalRecordList, true);
            iafv.setBingLi(bingli);
        }
        // Runs after the null check on iafv, so it is reached even when the sections above were
        // skipped.
        iafv.setScrollView();
    }


    /**
     * Posts the session token as the only field of a JSON body. It parses a response only when
     * errcode is "0", then caches it: a new row when there was no cache, or an update of the
     * existing row otherwise. The timestamp is the current time in milliseconds as a string.
     */
    private void loadNeetData(final String url, boolean noCache) {
        TreeMap<String, String> pairs = new TreeMap<>();
        pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
        JSONObject jsonObject = new JSONObject(pairs);
        final AppDialog mDialog = new AppDialog(activity);
        final Dialog dialog = mDialog.getInstance(activity);
        // A progress dialog is prepared for each call, but it is shown only on the no-cache path,
        // where the user has nothing on screen yet.
        mDialog.showCantClosProgress(activity, null);
        if (noCache) {
            dialog.show();
        }
        JsonHttpLoad.jsonObjectLoad(activity, url, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The errcode is checked as a string with JsonUtils and again as an int after
                // parsing into LoadResponseBean. Only then is the same text parsed into
                // UserAllBean.
                if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    Gson parser = new Gson();
                    LoadResponseBean userlogin = parser.fromJson(result, LoadResponseBean.class);
                    if (userlogin.errcode == 0) {
                        allinfodata = parser.fromJson(result, UserAllBean.class);
                        toShowData();
                        if (noCache) {
                            NetCacheDao.save(url, result, String.valueOf(System.currentTimeMillis()));
                        } else {
                            NetCache nc = new NetCache();
                            nc.url = url;
                            nc.data = result;
                            nc.date = String.valueOf(System.currentTimeMillis());
                            NetCacheDao.update(nc);
                        }
                    } else {
                        // Error toasts appear only when there was no cache, so a failed background
                        // refresh leaves the cached view without any message.
                        if (noCache) {
                            AppToast.ShowToast(activity, "信息获取异常");
                        }
                    }
                } else {
                    if (noCache) {
                        // Shows the server's errmsg text when errcode is not "0".
                        AppToast.ShowToast(activity, JsonUtils.parseJsonBykey(result, "errmsg"));
                    }
                }
            }

            // On timeout the dialog is dismissed on both paths, but the offline toast appears only
            // without a cache.
            @Override
            public void onOverTime() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (noCache) {
                    AppToast.ShowToast(activity, "当前是离线状态");
                }
            }

            @Override
            public void onFail(String faile) {
                if (noCache) {
                    dialog.dismiss();
                    AppToast.ShowToast(activity, "当前是离线状态");
                }
            }

            @Override
            public void onError(String error) {
                if (noCache) {
                    dialog.dismiss();
                    AppToast.ShowToast(activity, "当前是离线状态");
                }
            }
        });

    }

    /**
     * Encodes the text as a square QR code and returns a black-and-white bitmap. The size is
     * ScreenUtils.toDip(60), or toDip(70) on tablets. It returns null for empty input or when
     * encoding fails.
     */
    private Bitmap createQRImage(String url) {
        int QR_WIDTH = ScreenUtils.toDip(60);
        if (AiTangCommon.isTablet(CandyApplication.getApplication()) || AiTangCommon.isPad(CandyApplication.getApplication())) {
            QR_WIDTH = ScreenUtils.toDip(70);
        }
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH, hints);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_WIDTH];
            // Pixels are stored row by row. For example, with QR_WIDTH 120, module (x 5, y 2)
            // lands at index 2*120+5 = 245; set modules become opaque black and the rest opaque
            // white.
            for (int y = 0; y < QR_WIDTH; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }
            // ARGB_8888 holds the full 32-bit ARGB values written above, and the stride passed to
            // setPixels equals the width because the rows are packed without gaps.
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_WIDTH, Bitmap.Config.ARGB_8888);

            // 通过像素数组生成bitmap
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_WIDTH);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Maps a glucose measurement period code, "1" to "8", to a time-of-day label; an unknown code
     * keeps the default, which matches "1". A null period throws, because equals is called on it.
     */
    private String getTimePre(String period) {
        String time = "凌晨";
        if (period.equals("1")) {
            time = "凌晨";
        }
        if (period.equals("2")) {
            time = "早餐前";
        }
        if (period.equals("3")) {
            time = "早餐后";
        }
        if (period.equals("4")) {
            time = "午餐前";
        }
        if (period.equals("5")) {
            time = "午餐后";
        }
        if (period.equals("6")) {
            time = "晚餐前";
        }
        if (period.equals("7")) {
            time = "晚餐后";
        }
        if (period.equals("8")) {
            time = "睡前";
        }
        return time;
    }

    /**
     * Despite the parameter name, this maps the glucose status code: "1" to "3" give low, normal
     * and high labels, and any other code falls back to the same label as "1".
     */
    private String getSurger(String period) {
        String time = "低血糖";
        if (period.equals("1")) {
            time = "低血糖";
        }
        if (period.equals("2")) {
            time = "正常";
        }
        if (period.equals("3")) {
            time = "高血糖";
        }
        return time;
    }

}
