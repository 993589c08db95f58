/*
 * Drives the editing actions of a user-profile screen: gender, birthday, area, name and avatar.
 * Each choose/change method opens a picker or dialog and passes the choice to the IInfoEdit view.
 * It then posts the value with the token as JSON to an endpoint from AiTangNeet; a success reply
 * with positive completeCoins records a TaskBean and stores the coins in shared preferences. The
 * area picker keeps its current province, city and district names in the shared BaseInitAddress,
 * which onChanged keeps in step with the three wheels. The avatar flow needs the hosting activity
 * to forward its results to onResult, which crops and then uploads on a background task.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.presentinfor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.first.work.area.BaseInitAddress;
import com.first.work.area.adapter.ArrayWheelAdapter;
import com.first.work.area.widget.OnWheelChangedListener;
import com.first.work.area.widget.WheelView;
import com.first.work.base.ui.dialog.AppDialog;
import com.first.work.common.utils.Common;
import com.first.work.common.utils.JsonUtils;
import com.first.work.common.utils.StringUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.gender.GenderView;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.first.work.imagefactory.utils.ImageUtils;
import com.first.work.logjar.utils.Log;
import com.first.work.photo.CameraUtils;
import com.first.work.photo.CustomPhotoSelectDialog;
import com.first.work.screen.utils.ScreenUtils;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.ResponseBean;
import com.org.bestcandy.candylover.next.common.SetDateDialog_NumberPicker;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.TaskBean;
import com.org.bestcandy.candylover.next.common.netcaches.TaskCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.UpLoadHead;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.InforEditActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.userinforbean.UserInformationBean;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IInfoEdit;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Implements OnWheelChangedListener so that updateAddress can register this object on all three
 * area wheels and receive their scroll changes in onChanged.
 */
public class PresentInfoPhoneEdit implements OnWheelChangedListener{


    private View addressView;
    private WheelView addressProvince;
    private WheelView addressCity;
    private WheelView addressDistrict;
    private Button btn_complete;
    private Button btn_cancel;
    /**
     * Holds the province list, the city and district maps, and the current selection names that
     * updateCities, updateAreas and onChanged write and setMyAddress reads.
     */
    private BaseInitAddress bia;
    private boolean isNeedUpdate;
    /**
     * Camera target file created in showPicChoose; when it is non-null, setHead takes the camera
     * branch, and setHead sets it back to null after starting the upload.
     */
    private File file;
    /**
     * Uri returned by the album picker, kept so the album branch of setHead can resolve a file
     * path for the upload.
     */
    private Uri albumFile;
    private CustomPhotoSelectDialog photoSelectDialog;
    private InforEditActivity activity;
    private Context context;
    private Dialog dialog;
    private PresentUser pt;
    private UserInformationBean uib;
    private IInfoEdit ife;
    private GenderView optionsView;
    /**
     * Starts at 1 and is post-incremented in loadData, so only the first call loads user
     * information.
     */
    private int count = 1;
    private View addressMine;
    /**
     * Space-joined area text last shown or chosen, compared with the new choice in setMyAddress.
     */
    private String currentAddress;
    private Gson g;
    private boolean isLand = false;

    /**
     * Keeps the activity for the loading dialog and toasts in loadNeetData, the IInfoEdit view
     * that every result is written to, and the context used for the other dialogs and requests.
     */
    public PresentInfoPhoneEdit(InforEditActivity activity, IInfoEdit inforEditFragment, Context context) {
        g = new Gson();
        this.context = context;
        this.activity = activity;
        this.ife = inforEditFragment;
        if(AiTangCommon.isPad(CandyApplication.getApplication()) ||
                AiTangCommon.isTablet(CandyApplication.getApplication())){
            isLand = true;
        }else {
            isLand = false;
        }
    }

    /**
     * 选择性别
     */
    public void chooseGender() {
        optionsView = new GenderView(context);
        // On selection the view is updated first and the request is sent afterwards, so the screen
        // shows the new gender even if the server call fails.
        optionsView.setItemSelectedListener(new GenderView.itemSelectedListener() {

            @Override
            public void onItemSelected(String gender, int j) {
                ife.setGender(gender);
                toChangeGender(gender);
            }
        });
        ArrayList<String> options = new ArrayList<String>();
        // Option order fixes the labels the listener receives; toChangeGender compares against the
        // first label only.
        Collections.addAll(options, "男", "女");
        optionsView.setOptions(options);
        optionsView.show();
    }

    /**
     * 设置性别
     */
    private void toChangeGender(String gender) {
        TreeMap<String, String> pairs = new TreeMap<String, String>();
        pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
        // Only "男" (after trimming) maps to "1"; any other label is sent as "2". toShowData
        // applies the reverse mapping, with "1" to "男" and everything else to "女".
        if (gender.trim().equals("男")) {
            pairs.put(AiTangNeet.Sex.sex, "1");
        } else {
            pairs.put(AiTangNeet.Sex.sex, "2");
        }
        // The TreeMap keeps the keys sorted, and JSONObject copies the pairs into the request
        // body.
        JSONObject jsonObject = new JSONObject(pairs);
        String URL = AiTangNeet.getSex();
        JsonHttpLoad.jsonObjectLoad(context, URL, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // The errcode is checked twice: first as the string "0" read straight from the
                // JSON, then as the int field of the Gson-parsed ResponseBean.
                if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    Gson g = new Gson();
                    ResponseBean rb = g.fromJson(result, ResponseBean.class);
                    if (rb.errcode == 0) {
                        AppToast.ShowToast(context, "修改性别成功");
                        // Coins count only when positive; a reward records a "ziliao" task entry
                        // with the current time and overwrites the SP.ziliao preference with this
                        // reply's coin count.
                        if(rb.completeCoins>0){
                            TaskCacheDao.save(new TaskBean(System.currentTimeMillis(), "ziliao", Common.getDateToString(System.currentTimeMillis()), "", rb.completeCoins, ""));
                            SharedPreferencesUtils.saveint(SP.ziliao, rb.completeCoins);
                        }
                    } else {
                        AppToast.ShowToast(context, "修改性别失败");
                    }
                } else {
                    AppToast.ShowToast(context, "修改性别失败");
                }
            }

            // A timeout gives the user no message, unlike failure and error, which both show the
            // same offline toast.
            @Override
            public void onOverTime() {
            }

            @Override
            public void onFail(String faile) {
                AppToast.ShowToast(context, "当前是离线状态");
            }

            @Override
            public void onError(String error) {
                AppToast.ShowToast(context, "当前是离线状态");
            }
        });
    }

    /**
     * Expects the birthday as year-month-day separated by "-". For example "1980-05-20" splits to
     * ["1980","05","20"] and opens the picker at 1980, 5, 20; a part that is not a number makes
     * parseInt throw NumberFormatException.
     */
    public void chooseBirth(String birth) {
        final SetDateDialog_NumberPicker setBirthView = new SetDateDialog_NumberPicker(context);
        setBirthView.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {
            @Override
            public void onComplete(String birthDay) {
                ife.setBirthday(birthDay);
                toChangeBirth(birthDay);
            }
        });
        String[] parts = birth.split("-");
        // The split happens before this check, but when the birthday is empty parts is never read
        // and the picker opens at 1965-1-1.
        if (StringUtils.isEmpty(birth)) {
            setBirthView.setDefault(1965, 1, 1);
        } else {
            setBirthView.setDefault(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        }
        setBirthView.show();
    }

    /**
     * 修改生日
     */
    private void toChangeBirth(String birthDay) {
        // The picker's string is sent unchanged, so the server receives the same text that was
        // shown through ife.setBirthday.
        TreeMap<String, String> pairs = new TreeMap<String, String>();
        pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
        pairs.put(AiTangNeet.Birth.birthday, birthDay);
        JSONObject jsonObject = new JSONObject(pairs);
        String URL = AiTangNeet.getBirth();
        JsonHttpLoad.jsonObjectLoad(context, URL, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    Gson g = new Gson();
                    ResponseBean rb = g.fromJson(result, ResponseBean.class);
                    if (rb.errcode == 0) {
                        AppToast.ShowToast(context, "修改生日成功");
                        if(rb.completeCoins>0){
                            TaskCacheDao.save(new TaskBean(System.currentTimeMillis(), "ziliao", Common.getDateToString(System.currentTimeMillis()), "", rb.completeCoins, ""));
                            SharedPreferencesUtils.saveint(SP.ziliao, rb.completeCoins);
                        }
                    } else {
                        AppToast.ShowToast(context, "修改生日失败");
                    }
                } else {
                    AppToast.ShowToast(context, "修改生日失败");
                }
            }

            @Override
            public void onOverTime() {
            }

            @Override
            public void onFail(String faile) {
                AppToast.ShowToast(context, "当前是离线状态");
            }

            @Override
            public void onError(String error) {
                AppToast.ShowToast(context, "当前是离线状态");
            }
        });
    }

    /**
     * Builds a new BaseInitAddress, dialog and layout on every call, then fills the fields that
     * updateAddress and the wheel callbacks rely on, so it must run before any of them.
     */
    public void chooseAddress(String address) {
        bia = new BaseInitAddress(context);
        dialog = new Dialog(context, R.style.dialogfull);
        addressView = LayoutInflater.from(context).inflate(
                R.layout.address_dialog, null);
        addressProvince = (WheelView) addressView.findViewById(R.id.address_province);
        addressCity = (WheelView) addressView.findViewById(R.id.address_city);
        addressDistrict = (WheelView) addressView.findViewById(R.id.address_district);
        btn_complete = (Button) addressView.findViewById(R.id.btn_complete);
        btn_cancel = (Button) addressView.findViewById(R.id.btn_cancel);
        addressMine = addressView.findViewById(R.id.address_mine);
        // Anchors the full-style dialog to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        updateAddress(address);
    }

    /**
     * 选择城市
     */
    private void updateAddress(String address) {
        currentAddress = address;
        // Only the province wheel gets its data here; the city and district wheels are filled by
        // updateCities and updateAreas below, each showing 7 rows.
        addressProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, bia.mProvinceDatas));
        addressProvince.setVisibleItems(7);
        addressCity.setVisibleItems(7);
        addressDistrict.setVisibleItems(7);
        addressProvince.addChangingListener(this);
        addressCity.addChangingListener(this);
        addressDistrict.addChangingListener(this);
        // Completing reads the names held in bia, so the wheels' last onChanged events decide what
        // is saved; cancelling only closes the dialog and sends nothing.
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMyAddress(bia);
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Fills the city wheel for the current province and the district wheel for its first city;
        // updateCities already calls updateAreas, so the districts are filled twice.
        updateCities();
        updateAreas();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(addressView, lp);
        // Runs after the content view is set but before the dialog is shown, so the wheels already
        // point at the saved area when they appear.
        initOrgAddress(address);
        dialog.show();
    }

    /**
     * 初始化以前设置得地址
     */
    private void initOrgAddress(String address) {
        if(StringUtils.isEmpty(address)){
            return;
        }else{
            // Collapses runs of whitespace to one space before splitting, so "A  B C" gives
            // ["A","B","C"].
            String[] areas = address.replaceAll("\\s{1,}", " ").split(" ");
            String sheng = "";
            String shi = "";
            String xian = "";
            // Two parts mean the province and city share a name: "A C" sets province and city to A
            // and district to C. This matches the two-part text that setMyAddress shows when
            // province equals city.
            if(areas.length == 2) {
                sheng =  areas[0];
                shi = areas[0];
                xian = areas[1];
            } else if(areas.length > 2) {
                sheng =  areas[0];
                shi = areas[1];
                xian = areas[2];
            } else {
                // Fewer than two parts leaves the wheels at their default first items.
                return;//地址都没有，十数据错误
            }
            String shenng_s = sheng;
            // Linear search by exact string match. A province hit moves the province wheel and
            // refills the cities; a city hit calls updateCities(j), which selects that city and
            // refills the districts at index 0; a district hit then moves the district wheel to k.
            for(int i = 0,len = bia.mProvinceDatas.length; i<len; i++){
                if(sheng.equals(bia.mProvinceDatas[i])){
                    addressProvince.setCurrentItem(i);
                    updateCities();
                    String shi_s =  shi;
                    for(int j = 0,flen = bia.mCitisDatasMap.get(shenng_s).length; j<flen; j++){
                        if(shi.equals(bia.mCitisDatasMap.get(shenng_s)[j])){
                            updateCities(j);
                            String xian_s = xian;
                            for(int k = 0,slen = bia.mDistrictDatasMap.get(shi_s).length; k<slen; k++){
                                if(xian.equals(bia.mDistrictDatasMap.get(shi_s)[k])){
                                    addressDistrict.setCurrentItem(k);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void setMyAddress(BaseInitAddress bia) {
        // Builds the text with single spaces, the same format initOrgAddress splits and toShowData
        // produces.
        String address = bia.mCurrentProviceName + " " + bia.mCurrentCityName + " " + bia.mCurrentDistrictName;
        if (!address.trim().equals(currentAddress.trim())) {
            isNeedUpdate = true;
            currentAddress = address;
        }
        String sheng = bia.mCurrentProviceName;
        String shi = bia.mCurrentCityName;
        String xian = bia.mCurrentDistrictName;
        // When the province and city names are equal, the screen shows only province and district,
        // separated by two spaces. The server still receives all three names in both branches.
        if (sheng.equals(shi)) {
            ife.setText(sheng + "  " + xian);
            toChangeCity(sheng, shi, xian);
        } else {
            ife.setText(address);
            toChangeCity(sheng, shi, xian);
        }
    }

    /**
     * 修改地址
     */
    private void toChangeCity(String sheng, String shi, String xian) {
        // Sends the token and the three area names as separate keys; the server reply is checked
        // the same way as in the other change requests.
        TreeMap<String, String> pairs = new TreeMap<String, String>();
        pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
        pairs.put(AiTangNeet.Area.province, sheng);
        pairs.put(AiTangNeet.Area.city, shi);
        pairs.put(AiTangNeet.Area.district, xian);
        JSONObject jsonObject = new JSONObject(pairs);
        String URL = AiTangNeet.getArea();
        JsonHttpLoad.jsonObjectLoad(context, URL, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    Gson g = new Gson();
                    ResponseBean rb = g.fromJson(result, ResponseBean.class);
                    if (rb.errcode == 0) {
                        AppToast.ShowToast(context, "修改地区成功");
                        if(rb.completeCoins>0){
                            TaskCacheDao.save(new TaskBean(System.currentTimeMillis(), "ziliao", Common.getDateToString(System.currentTimeMillis()), "", rb.completeCoins, ""));
                            SharedPreferencesUtils.saveint(SP.ziliao, rb.completeCoins);
                        }
                    } else {
                        AppToast.ShowToast(context, "修改地区失败");
                    }
                } else {
                    AppToast.ShowToast(context, "修改地区失败");
                }
            }

            @Override
            public void onOverTime() {
            }

            @Override
            public void onFail(String faile) {
                AppToast.ShowToast(context, "当前是离线状态");
            }

            @Override
            public void onError(String error) {
                AppToast.ShowToast(context, "当前是离线状态");
            }
        });
    }

    /**
     * Derives the current city from the city wheel position within the current province's list.
     * mCurrentProviceName must therefore already match the province wheel, which updateCities
     * guarantees by setting it first.
     */
    private void updateAreas(int... area_id) {
        int pCurrent = addressCity.getCurrentItem();
        bia.mCurrentCityName = bia.mCitisDatasMap.get(bia.mCurrentProviceName)[pCurrent];
        String[] areas = bia.mDistrictDatasMap.get(bia.mCurrentCityName);

        // A city without a district list gets a single blank row, so the wheel still has one item
        // and districtAt returns "" for it.
        if (areas == null) {
            areas = new String[]{""};
        }
        addressDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        // The optional index selects a district; with no argument, the first one is selected.
        // Example: updateAreas(2) selects the third district.
        if (area_id.length > 0) {
            addressDistrict.setCurrentItem(area_id[0]);
        } else {
            addressDistrict.setCurrentItem(0);
        }
    }

    /**
     * 城市初始化
     */
    private void updateCities(int... area_id) {
        // Sets the current province from the province wheel, replaces the city list, and always
        // ends by refreshing the districts. For example, updateCities(3) selects the fourth city,
        // and updateAreas then records its name and shows its districts from index 0.
        int pCurrent = addressProvince.getCurrentItem();
        bia.mCurrentProviceName = bia.mProvinceDatas[pCurrent];
        String[] cities = bia.mCitisDatasMap.get(bia.mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        addressCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        if (area_id.length > 0) {
            addressCity.setCurrentItem(area_id[0]);
            updateAreas();
        } else {
            addressCity.setCurrentItem(0);
            updateAreas();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == addressProvince) {
            updateCities();
            bia.mCurrentDistrictName = districtAt(0);
        }else if(wheel == addressCity){
            updateAreas();
            bia.mCurrentDistrictName = districtAt(0);
        }else if(wheel == addressDistrict){
            bia.mCurrentDistrictName = districtAt(newValue);
        }
    }

    /**
     * Looks up the district in the list of the current city, so updateCities or updateAreas must
     * have set mCurrentCityName before this is called.
     */
    private String districtAt(int index) {
        String[] areas = bia.mDistrictDatasMap.get(bia.mCurrentCityName);
        return areas == null ? "" : areas[index];
    }


    /**
     * Runs the avatar upload off the UI thread: params[0] is the local file path and params[1] the
     * upload URL. The token goes in a separate map, and the result is always null.
     */
    class mytask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.i("uploadFile", " on" + params[0]);
            Map<String, String> token = new HashMap<>();
            token.put("token", AiTangNeet.getToken());
            UpLoadHead.postRequest(context, token, new File(params[0]), params[1]);
            return null;
        }
    }

    public void chooseHead() {
        showPicChoose();
    }

    private void showPicChoose() {
        photoSelectDialog = new CustomPhotoSelectDialog(context);
        photoSelectDialog.show();
        photoSelectDialog.setOnSelectedListener(new CustomPhotoSelectDialog.onSelectedListener() {
            @Override
            public void onSelected(int option) {
                // Option 1 opens the album; option 2 opens the camera. The camera path builds a
                // jpg in the external storage root, named from the current time with the pattern
                // yyyyMMdd_HHmmss. If storage is not mounted, file keeps its previous value, and
                // the camera is launched with it either way.
                if (option == 1) {
                    CameraUtils.fromAlbum(context);
                } else if (option == 2) {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File dir = Environment.getExternalStorageDirectory();
                        file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
                        // A failure to create the file is caught and ignored, and the camera is
                        // still started.
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                        }
                    }
                    CameraUtils.fromCamera(context, file);
                }
            }
        });
    }

    /**
     * Must be called from the hosting activity's onActivityResult with the unchanged arguments.
     * Album and camera results both go on to cropping, and the crop result ends in setHead.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CameraUtils.REQUEST_ALBUM:
                System.gc();
                // The album result is cropped only when data is present; the Uri is also stored
                // for the later upload path.
                if (data != null) {
                    albumFile = data.getData();
                    CameraUtils.cropPic(context, data.getData());
                }
                break;
            case CameraUtils.REQUEST_CAMERA:
                System.gc();
                // The camera result is cropped only on RESULT_OK and only when a target file
                // exists.
                if (resultCode == Activity.RESULT_OK && file != null) {
                    CameraUtils.cropPic(context, Uri.fromFile(file));
                }
                break;
            case CameraUtils.REQUEST_CROP:
                // The crop result reaches setHead whatever its resultCode; setHead itself decides
                // which source to use.
                setHead(data);
                break;
            default:
                break;
        }
    }
    /**
     * The camera branch decodes the camera file itself, not anything in data. A first pass with
     * inJustDecodeBounds reads only the size, so inSampleSize can be computed from a minimum side
     * and a maximum pixel count, both derived from ScreenUtils.toDip(60). The second pass then
     * decodes the scaled bitmap.
     */
    private void setHead(Intent data) {
        if (file != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.toString(), opts);
            int minSideLength = Math.min(ScreenUtils.toDip(60), ScreenUtils.toDip(60));
            opts.inSampleSize = ImageUtils.calculateInSampleSize(opts, minSideLength, ScreenUtils.toDip(60) * ScreenUtils.toDip(60));

            opts.inJustDecodeBounds = false;
            opts.inInputShareable = true;
            opts.inPurgeable = true;
            final Bitmap draw = BitmapFactory.decodeFile(file.toString(), opts);
            ife.setImageBitmap(draw);
            new mytask().execute(new String[]{file.toString(), AiTangNeet.getHead()});
            // Clearing file makes the next crop take the album branch unless the camera sets a new
            // file.
            file = null;
        } else if (data != null) {
            Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
            ife.setImageBitmap(bitmap);
            new mytask().execute(new String[]{Common.getAbsoluteImagePath(context, albumFile), AiTangNeet.getHead()});

        }
    }

    public void loadData() {
        // On the first call only: with a cache entry for the user-info URL, the cached data is
        // shown at once and refreshed silently; without one, it is loaded with a visible progress
        // dialog.
        if (count++ == 1) {
            String url = AiTangNeet.getUserInfo();
            NetCache netCache = NetCacheDao.find(url);
            if (netCache != null) {
                uib = g.fromJson(netCache.data, UserInformationBean.class);
                toShowData();
                loadNeetData(url,false);
            } else {
                loadNeetData(url,true);
            }
        }
    }

    /**
     * 显示数据
     */
    private void toShowData() {
        // Does nothing before any data has arrived; the area is joined with single spaces, which
        // is the format initOrgAddress parses back.
        if (uib != null) {
            if (!StringUtils.isEmpty(uib.userInfo.sex)) {
                if (uib.userInfo.sex.equals("1")) {
                    ife.setGender("男");
                } else {
                    ife.setGender("女");
                }
            } else {
                ife.setGender("");
            }
            if (uib.userInfo.portrait != null) {
                ife.setImageBitmap(uib.userInfo.portrait);
            }
            if (uib.userInfo.birthday != null) {
                ife.setBirthday(uib.userInfo.birthday);
            }
            ife.setUserName(uib.userInfo.username);
            ife.setText(uib.userInfo.province + " " + uib.userInfo.city + " " + uib.userInfo.district);
            ife.setNewUserName(uib.userInfo.name);
        }
    }

    /**
     * 网络请求数据
     */
    private void loadNeetData(final String url, final boolean isShow) {
        // isShow controls whether the progress dialog is shown and whether errors reach the user
        // as toasts. It also decides whether a new cache entry is saved or the existing one is
        // updated in place.
        TreeMap<String, String> pairs = new TreeMap<String, String>();
        pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
        JSONObject jsonObject = new JSONObject(pairs);
        AppDialog mDialog = new AppDialog(activity);
        final Dialog dialog = mDialog.getInstance(activity);
        mDialog.showCantClosProgress(activity, null);
        if(isShow) {
            dialog.show();
        }
        JsonHttpLoad.jsonObjectLoad(activity, url, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed only if showing, because in the silent refresh it may
                // never have been shown.
                if (dialog.isShowing())
                    dialog.dismiss();
                if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    Gson g = new Gson();
                    LoadResponseBean userlogin = g.fromJson(result, LoadResponseBean.class);
                    if (userlogin.errcode == 0) {
                        uib = g.fromJson(result, UserInformationBean.class);
                        toShowData();
                        // A visible load means no cache entry existed, so a new one is saved; a
                        // silent refresh overwrites the entry loadData found, with the current
                        // time as its date.
                        if(isShow) {
                            NetCacheDao.save(url, result, System.currentTimeMillis()+"");
                        }else{
                            NetCache nc = new NetCache();
                            nc.url = url;
                            nc.data = result;
                            nc.date = System.currentTimeMillis()+"";
                            NetCacheDao.update(nc);
                        }
                    }else{
                        // A nonzero errcode only gives a toast in the visible load; a failed
                        // silent refresh keeps the cached data on screen.
                        if(isShow)
                            AppToast.ShowToast(activity, "信息获取异常");
                    }
                }else{
                    if(isShow) {
                        AppToast.ShowToast(activity, JsonUtils.parseJsonBykey(result, "errmsg"));
                    }
                }
            }

            // A timeout closes the dialog in both modes but shows no message.
            @Override
            public void onOverTime() {
                if (dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onFail(String faile) {
                // Failure and error close the dialog and show the message only in the visible
                // load.
                if(isShow) {
                    dialog.dismiss();
                    AppToast.ShowToast(activity, faile);
                }
            }

            @Override
            public void onError(String error) {
                if(isShow) {
                    dialog.dismiss();
                    AppToast.ShowToast(activity, error);
                }
            }
        });
    }

    /**
     * 更换姓名
     */
    public void changeName(String s) {
        // Opens a titleless dialog prefilled with the current name; confirming sends the edited
        // text as it is and closes the dialog.
        final Dialog dialog = new Dialog(context, R.style.dialogcandy);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_changename, null);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        final EditText et_name = (EditText) view.findViewById(R.id.et_name);
        if (!StringUtils.isEmpty(s)) {
            et_name.setText(s);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChangeName(et_name.getText().toString());
                dialog.dismiss();
            }
        });
        // Attaching and showing the dialog waits 200 ms. new Handler() binds to the calling
        // thread's Looper, so this must be called from a thread that has one, such as the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.setContentView(view);
                dialog.show();
            }
        }, 200);
    }

    /**
     * 修改姓名
     */
    private void toChangeName(final String name) {
        // Unlike gender and birthday, the name on screen is updated only inside the success
        // callback, which is why name is final.
        TreeMap<String, String> pairs = new TreeMap<String, String>();
        pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
        pairs.put(AiTangNeet.Name.name, name);
        JSONObject jsonObject = new JSONObject(pairs);
        String URL = AiTangNeet.getName();
        JsonHttpLoad.jsonObjectLoad(context, URL, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    Gson g = new Gson();
                    ResponseBean rb = g.fromJson(result, ResponseBean.class);
                    if (rb.errcode == 0) {
                        ife.setNewUserName(name);
                        AppToast.ShowToast(context, "修改名字成功");
                        if(rb.completeCoins>0){
                            TaskCacheDao.save(new TaskBean(System.currentTimeMillis(), "ziliao", Common.getDateToString(System.currentTimeMillis()), "", rb.completeCoins, ""));
                            SharedPreferencesUtils.saveint(SP.ziliao, rb.completeCoins);
                        }
                    } else {
                        AppToast.ShowToast(context, "修改名字失败");
                    }
                } else {
                    AppToast.ShowToast(context, "修改名字失败");
                }
            }

            @Override
            public void onOverTime() {
            }

            @Override
            public void onFail(String faile) {
                AppToast.ShowToast(context, "当前是离线状态");
            }

            @Override
            public void onError(String error) {
                AppToast.ShowToast(context, "当前是离线状态");
            }
        });
    }
}
