/*
 * Runs a profile-editing screen. It opens pickers for gender, birthday, region, display name and
 * head photo, sends each change to the backend as a JSON body carrying the session token, and
 * reports the outcome through toasts and the IInfoEdit view. loadData shows a cached NetCache copy
 * of the user info when one exists, then refreshes it from the network. The region dialog keeps
 * three WheelViews in step with the BaseInitAddress tables, and the province, city and district
 * names stored on bia are what gets saved. A head photo goes from album or camera through a crop
 * request before a background AsyncTask uploads it.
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
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Implements OnWheelChangedListener so that the three address wheels report their moves back to
 * onChanged.
 */
public class PresentInfoEdit implements OnWheelChangedListener {
	private CustomPhotoSelectDialog photoSelectDialog;
	/**
	 * Camera output file, created in showPicChoose for option 2 and cleared after upload or on a
	 * non-OK result; whether it is null decides which branch setHead takes.
	 */
	private File file;
	private Context context;
	private FragmentActivity activity;
	private IInfoEdit ife;
	private GenderView optionsView;

	private Dialog dialog;
	private WheelView addressProvince;
	private WheelView addressCity;
	private WheelView addressDistrict;
	private Button btn_complete;
	private Button btn_cancel;
	private View addressMine;
	private View addressView;
	private BaseInitAddress bia;
	/**
	 * Set to true in setMyAddress when the chosen address text differs from currentAddress.
	 */
	private boolean isNeedUpdate;
	/**
	 * Holds the address passed to chooseAddress, or the one chosen since; setMyAddress trims it,
	 * so it must be non-null by then.
	 */
	private String currentAddress;
	private PresentUser pt;
	/**
	 * Starts at 1 and is post-incremented by loadData's delayed runnable, so only the first run
	 * fetches; later runs see 2, 3 and so on and do nothing.
	 */
	private int count = 1;
	private Gson g = new Gson();
	private UserInformationBean uib;
	/**
	 * Set once in the constructor: true when the application reports a pad or a tablet.
	 */
	private boolean isLand = false;

	/**
	 * Uri of the picked album image, kept so that setHead can resolve a file path for upload once
	 * the crop result arrives.
	 */
	private Uri albumFile;

	public PresentInfoEdit(FragmentActivity activity, IInfoEdit inforEditFragment, Context context) {
		this.context = context;
		this.activity = activity;
		this.ife = inforEditFragment;
		// Built here on the application; chooseAddress replaces it with a fresh instance built on
		// the context each time the dialog opens.
		bia = new BaseInitAddress(CandyApplication.getApplication());
		if (AiTangCommon.isPad(CandyApplication.getApplication()) || AiTangCommon.isTablet(CandyApplication.getApplication())) {
			isLand = true;
		} else {
			isLand = false;
		}
	}

	public void setControl(PresentUser pt) {
		this.pt = pt;
	}

	/**
	 * Uses the PresentUser given to setControl; pt starts null, so setControl has to run first.
	 */
	public void back() {
		pt.changeUserInformation();
	}

	/**
	 * The selection updates the view first and only then sends the request, so the view shows the
	 * new gender even if the server later rejects it.
	 */
	public void chooseGender() {
		optionsView = new GenderView(context);
		optionsView.setItemSelectedListener(new GenderView.itemSelectedListener() {
			@Override
			public void onItemSelected(String gender, int position) {
				ife.setGender(gender);
				toChangeGender(gender);
			}
		});
		ArrayList<String> options = new ArrayList<String>();
		Collections.addAll(options, "男", "女");
		optionsView.setOptions(options);
		optionsView.show();
	}

	/**
	 * After trimming, "男" maps to sex "1"; every other value, "女" included, maps to "2". The
	 * TreeMap keeps the keys sorted when the JSONObject is built.
	 */
	private void toChangeGender(String str) {
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		if (str.trim().equals("男")) {
			pairs.put(AiTangNeet.Sex.sex, "1");
		} else {
			pairs.put(AiTangNeet.Sex.sex, "2");
		}
		JSONObject jsonObject = new JSONObject(pairs);
		String URL = AiTangNeet.getSex();
		JsonHttpLoad.jsonObjectLoad(context, URL, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				// Success requires two things: the raw errcode key must read "0", and the parsed
				// ResponseBean's errcode must be 0. A null result or any other code shows the
				// failure toast.
				if (result != null) {
					if (JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
						Gson g = new Gson();
						ResponseBean rb = g.fromJson(result, ResponseBean.class);
						if (rb.errcode == 0) {
							AppToast.ShowToast(context, "修改性别成功");
							// A positive completeCoins reward is logged as a "ziliao" TaskBean
							// stamped with the current time and also stored under SP.ziliao.
							if (rb.completeCoins > 0) {
								TaskCacheDao.save(new TaskBean(System.currentTimeMillis(), "ziliao", Common.getDateToString(System
										.currentTimeMillis()), "", rb.completeCoins, ""));
								SharedPreferencesUtils.saveint(SP.ziliao, rb.completeCoins);
							}
						} else {
							AppToast.ShowToast(context, "修改性别失败");
						}
					} else {
						AppToast.ShowToast(context, "修改性别失败");
					}

				} else {
					AppToast.ShowToast(context, "修改性别失败");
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
	 * Expects birth as "year-month-day". For example, "1980-05-07" splits into 1980, 5 and 7
	 * through parseInt. An empty string instead defaults the picker to 1965-1-1.
	 */
	public void chooseBirth(String birth) {
		SetDateDialog_NumberPicker setBirthView = new SetDateDialog_NumberPicker(context);
		setBirthView.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {

			@Override
			public void onComplete(String birthDay) {
				ife.setBirthday(birthDay);
				// The view is updated before the request is sent, so it keeps the picked date even
				// if saving fails.
				toChangeBirth(birthDay);
			}

		});
		// For an empty birth the split result goes unused, because the default branch below runs
		// instead.
		String[] parts = birth.split("-");
		if (StringUtils.isEmpty(birth)) {
			setBirthView.setDefault(1965, 1, 1);
		} else {
			setBirthView.setDefault(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		}
		setBirthView.show();

	}

	/**
	 * Sends the picker's date string unchanged under the birthday key, along with the token.
	 */
	private void toChangeBirth(String birthDay) {
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.Birth.birthday, birthDay);

		JSONObject jsonObject = new JSONObject(pairs);
		String URL = AiTangNeet.getBirth();
		JsonHttpLoad.jsonObjectLoad(context, URL, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				// Uses the same double errcode check and coin-reward logging as the gender
				// request.
				if (result != null) {
					if (JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
						Gson g = new Gson();
						ResponseBean rb = g.fromJson(result, ResponseBean.class);
						if (rb.errcode == 0) {
							AppToast.ShowToast(context, "修改生日成功");
							if (rb.completeCoins > 0) {
								TaskCacheDao.save(new TaskBean(System.currentTimeMillis(), "ziliao", Common.getDateToString(System
										.currentTimeMillis()), "", rb.completeCoins, ""));
								SharedPreferencesUtils.saveint(SP.ziliao, rb.completeCoins);
							}
						} else {
							AppToast.ShowToast(context, "修改生日失败");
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
	 * Each call builds a new BaseInitAddress and Dialog, binds the wheels and buttons from
	 * lan_address_dialog and docks the window at the bottom; updateAddress then fills the dialog
	 * and shows it.
	 */
	public void chooseAddress(String address) {
		bia = new BaseInitAddress(context);
		dialog = new Dialog(context, R.style.dialogfull);
		addressView = LayoutInflater.from(context).inflate(R.layout.lan_address_dialog, null);
		addressProvince = (WheelView) addressView.findViewById(R.id.address_province);
		addressCity = (WheelView) addressView.findViewById(R.id.address_city);
		addressDistrict = (WheelView) addressView.findViewById(R.id.address_district);
		btn_complete = (Button) addressView.findViewById(R.id.btn_complete);
		btn_cancel = (Button) addressView.findViewById(R.id.btn_cancel);
		addressMine = addressView.findViewById(R.id.address_mine);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		updateAddress(address);
	}

	/**
	 * Order matters: the province adapter must exist before updateCities reads its current item,
	 * and updateCities must set the province name before updateAreas reads it. initOrgAddress
	 * moves the wheels to the saved address only after the content is set, and show comes last.
	 */
	private void updateAddress(String address) {
		currentAddress = address;
		addressProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, bia.mProvinceDatas));
		addressProvince.setVisibleItems(7);
		addressCity.setVisibleItems(7);
		addressDistrict.setVisibleItems(7);
		addressProvince.addChangingListener(this);
		addressCity.addChangingListener(this);
		addressDistrict.addChangingListener(this);

		btn_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setMyAddress reads the names that onChanged and the update methods stored on
				// bia, not the wheels themselves.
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

		updateCities();
		updateAreas();

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(addressView, lp);
		initOrgAddress(address);
		dialog.show();
	}

	/**
	 * Runs of whitespace collapse to one space first. Two parts treat the first as both province
	 * and city, so "A B" gives province A, city A and district B. Three or more parts take the
	 * first three. One part returns early and leaves the wheels at their defaults.
	 */
	private void initOrgAddress(String address) {
		if (!StringUtils.isEmpty(address)) {
			address = address.replaceAll("\\s{1,}", " ");
			String sheng;
			String shi;
			String xian;
			String[] areas = address.split(" ");
			if (areas.length == 2) {
				sheng = areas[0];
				shi = areas[0];
				xian = areas[1];
			} else if (areas.length > 2) {
				sheng = areas[0];
				shi = areas[1];
				xian = areas[2];
			} else {
				return;
			}
			// Nested search: a province match selects that wheel and reloads the cities, a city
			// match calls updateCities(j) to select the city and reload the districts, and a
			// district match selects the district. A part with no match leaves that wheel, and the
			// wheels below it, at the entries just loaded.
			for (int i = 0; i < bia.mProvinceDatas.length; i++) {
				if (sheng.equals(bia.mProvinceDatas[i])) {
					addressProvince.setCurrentItem(i);
					updateCities();
					for (int j = 0; j < bia.mCitisDatasMap.get(sheng).length; j++) {
						if (shi.equals(bia.mCitisDatasMap.get(sheng)[j])) {
							updateCities(j);
							for (int k = 0; k < bia.mDistrictDatasMap.get(shi).length; k++) {
								if (xian.equals(bia.mDistrictDatasMap.get(shi)[k])) {
									addressDistrict.setCurrentItem(k);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Joins the three stored names with single spaces and compares the result, trimmed, against
	 * currentAddress to set isNeedUpdate.
	 */
	private void setMyAddress(BaseInitAddress bia) {
		String address = bia.mCurrentProviceName + " " + bia.mCurrentCityName + " " + bia.mCurrentDistrictName;
		if (!address.trim().equals(currentAddress.trim())) {
			isNeedUpdate = true;
			currentAddress = address;
		}
		String sheng = bia.mCurrentProviceName;
		String shi = bia.mCurrentCityName;
		String xian = bia.mCurrentDistrictName;
		// When province equals city, the view shows "province  district" with two spaces, the
		// two-part form initOrgAddress reads back. Both branches send all three names.
		if (sheng.equals(shi)) {
			ife.setText(sheng + "  " + xian);
			toChangeCity(sheng, shi, xian);
		} else {
			ife.setText(address);
			toChangeCity(sheng, shi, xian);
		}
	}

	/**
	 * Sends province, city and district as separate keys with the token; the response is handled
	 * the same way as the other edit requests.
	 */
	private void toChangeCity(String sheng, String shi, String xian) {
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
				if (result != null) {
					if (JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
						Gson g = new Gson();
						ResponseBean rb = g.fromJson(result, ResponseBean.class);
						if (rb.errcode == 0) {
							AppToast.ShowToast(context, "修改地区成功");
							if (rb.completeCoins > 0) {
								TaskCacheDao.save(new TaskBean(System.currentTimeMillis(), "ziliao", Common.getDateToString(System
										.currentTimeMillis()), "", rb.completeCoins, ""));
								SharedPreferencesUtils.saveint(SP.ziliao, rb.completeCoins);
							}
						} else {
							AppToast.ShowToast(context, "修改地区失败");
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
	 * The current city name comes from the city wheel's index into the current province's city
	 * list, and that name picks the district list. A city with no list gets one empty entry, so
	 * the wheel is never empty. An optional area_id[0] selects a district index; otherwise index 0
	 * is used.
	 */
	private void updateAreas(int... area_id) {
		int pCurrent = addressCity.getCurrentItem();
		bia.mCurrentCityName = bia.mCitisDatasMap.get(bia.mCurrentProviceName)[pCurrent];
		// The district name itself is not stored here; onChanged sets mCurrentDistrictName.
		String[] areas = bia.mDistrictDatasMap.get(bia.mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		addressDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
		if (area_id.length > 0) {
			addressDistrict.setCurrentItem(area_id[0]);
		} else {
			addressDistrict.setCurrentItem(0);
		}
	}

	/**
	 * Mirrors updateAreas one level up: it stores the province name from the province wheel, loads
	 * that province's cities (or one empty entry), selects area_id[0] or 0, and then always calls
	 * updateAreas so the district wheel follows.
	 */
	private void updateCities(int... area_id) {
		int pCurrent = addressProvince.getCurrentItem();
		bia.mCurrentProviceName = bia.mProvinceDatas[pCurrent];
		String[] cities = bia.mCitisDatasMap.get(bia.mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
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
			bia.mCurrentDistrictName = bia.mDistrictDatasMap.get(bia.mCurrentCityName)[0];
		} else if (wheel == addressCity) {
			updateAreas();
			bia.mCurrentDistrictName = bia.mDistrictDatasMap.get(bia.mCurrentCityName)[0];
		} else if (wheel == addressDistrict) {
			bia.mCurrentDistrictName = bia.mDistrictDatasMap.get(bia.mCurrentCityName)[newValue];
		}

	}

	public void chooseHead() {
		showPicChoose();
	}

	/**
	 * Option 1 opens the album. Option 2 opens the camera; when external storage is mounted, it
	 * first creates an empty jpg in the storage root named by the yyyyMMdd_HHmmss pattern. An
	 * IOException while creating the file is ignored.
	 */
	private void showPicChoose() {
		photoSelectDialog = new CustomPhotoSelectDialog(context);
		photoSelectDialog.show();
		photoSelectDialog.setOnSelectedListener(new CustomPhotoSelectDialog.onSelectedListener() {
			@Override
			public void onSelected(int option) {
				if (option == 1) {
					CameraUtils.fromAlbum(context);
				} else if (option == 2) {
					if ("mounted".equals(Environment.getExternalStorageState())) {
						File dir = Environment.getExternalStorageDirectory();
						file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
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
	 * The host has to forward its activity results here. A non-OK result clears file so that
	 * setHead cannot use a stale camera file. Album and camera results both go to a crop step, and
	 * the crop result goes to setHead.
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			file = null;
			return;
		}
		switch (requestCode) {
		case CameraUtils.REQUEST_ALBUM:
			System.gc();
			if (data != null) {
				// Stored because setHead needs the album Uri for upload, while the crop result
				// carries only the bitmap.
				albumFile = data.getData();
				CameraUtils.cropPic(context, data.getData());
			}
			break;
		case CameraUtils.REQUEST_CAMERA:
			System.gc();
			CameraUtils.cropPic(context, Uri.fromFile(file));
			break;
		case CameraUtils.REQUEST_CROP:
			setHead(data);
			break;
		}
	}

	/**
	 * A non-null file means the photo came from the camera. The preview is decoded at reduced size
	 * from that file, the path is uploaded, and file is cleared. Otherwise, the crop result's
	 * "data" bitmap is shown and the album image's resolved path is uploaded.
	 */
	private void setHead(Intent data) {
		if (file != null) {

			final BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode reads only the bounds into opts, so that a sample size can be
			// chosen before any pixels are loaded.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.toString(), opts);
			// Both arguments are the same, so minSideLength is simply toDip(60); the pixel budget
			// passed on the next line is that value squared.
			int minSideLength = Math.min(ScreenUtils.toDip(60), ScreenUtils.toDip(60));
			opts.inSampleSize = ImageUtils.calculateInSampleSize(opts, minSideLength, ScreenUtils.toDip(60) * ScreenUtils.toDip(60));
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inPurgeable = true;
			final Bitmap draw = BitmapFactory.decodeFile(file.toString(), opts);

			ife.setImageBitmap(draw);
			new mytask().execute(file.toString(), AiTangNeet.getHead());
			file = null;
		} else if (data != null) {
			Bitmap bitmap = data.getParcelableExtra("data");
			ife.setImageBitmap(bitmap);
			new mytask().execute(Common.getAbsoluteImagePath(context, albumFile), AiTangNeet.getHead());
		}

	}

	/**
	 * Waits 200 ms before running. On the first run only, a cached copy is parsed and shown at
	 * once and then silently refreshed; with no cache, the fetch shows a loading dialog and error
	 * toasts.
	 */
	public void loadData() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (count++ == 1) {
					final String url = AiTangNeet.getUserInfo();
					NetCache netCache = NetCacheDao.find(url);
					if (netCache != null) {
						uib = g.fromJson(netCache.data, UserInformationBean.class);
						toShowData();
						loadNeetData(url, false);
					} else {
						loadNeetData(url, true);
					}
				}
			}
		}, 200);
	}

	/**
	 * Does nothing until uib has been parsed. Sex "1" shows "男", any other non-empty value shows
	 * "女", and an empty value shows an empty string. Portrait and birthday are set only when
	 * non-null, and the address is shown as province, city and district joined by single spaces.
	 */
	private void toShowData() {
		if (uib == null)
			return;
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
		ife.setNewUserName(uib.userInfo.name);
		ife.setText(uib.userInfo.province + " " + uib.userInfo.city + " " + uib.userInfo.district);
	}

	/**
	 * showLoading marks a first load with no cache: it shows the progress dialog, shows toasts on
	 * errors, and saves a new cache row. When false, the refresh is silent, and a success
	 * overwrites the existing row through NetCacheDao.update.
	 */
	private void loadNeetData(final String url, final boolean showLoading) {
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		JSONObject jsonObject = new JSONObject(pairs);
		final AppDialog mDialog = new AppDialog(activity);
		final Dialog dialog = mDialog.getInstance(activity);
		mDialog.showCantClosProgress(activity, null);
		if (showLoading) {
			dialog.show();
		}
		JsonHttpLoad.jsonObjectLoad(activity, url, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null) {
					if (JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
						Gson g = new Gson();
						// The same JSON is parsed twice: first into LoadResponseBean to check
						// errcode, then into UserInformationBean for the data.
						LoadResponseBean userlogin = g.fromJson(result, LoadResponseBean.class);
						if (userlogin.errcode == 0) {
							uib = g.fromJson(result, UserInformationBean.class);
							toShowData();
							if (showLoading) {
								NetCacheDao.save(url, result, String.valueOf(System.currentTimeMillis()));
							} else {
								NetCache nc = new NetCache();
								nc.url = url;
								nc.data = result;
								nc.date = String.valueOf(System.currentTimeMillis());
								NetCacheDao.update(nc);
							}
						} else {
							// Failures are shown only on a first load; a background refresh leaves
							// the cached data on screen without any message.
							if (showLoading) {
								AppToast.ShowToast(activity, "信息获取异常");
							}
						}
					} else {
						if (showLoading) {
							AppToast.ShowToast(activity, JsonUtils.parseJsonBykey(result, "errmsg"));
						}
					}

				} else {
					if (showLoading) {
						AppToast.ShowToast(activity, JsonUtils.parseJsonBykey(result, "errmsg"));
					}
				}
			}

			@Override
			public void onOverTime() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onFail(String faile) {
				// On a silent refresh the dialog is never shown, so it is dismissed only in the
				// showLoading case.
				if (showLoading) {
					dialog.dismiss();
					AppToast.ShowToast(activity, faile);
				}
			}

			@Override
			public void onError(final String error) {
				if (showLoading) {
					dialog.dismiss();
					AppToast.ShowToast(activity, error);
				}
			}
		});
	}

	/**
	 * Prefills the field when the text is non-empty. OK sends whatever was typed and closes the
	 * dialog. The content is attached and shown after a 200 ms delay.
	 */
	public void changeName(String text) {
		final Dialog dialog = new Dialog(context, R.style.dialogcandy);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_changename, null);
		final Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		final EditText et_name = (EditText) view.findViewById(R.id.et_name);
		if (!StringUtils.isEmpty(text)) {
			et_name.setText(text);
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toChangeName(et_name.getText().toString());
				dialog.dismiss();
			}
		});
		final View finalView = view;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.setContentView(finalView);
				dialog.show();
			}
		}, 200);
	}

	/**
	 * Unlike gender and birthday, the view gets the new name only after the server confirms it,
	 * inside onSuccess.
	 */
	private void toChangeName(final String name) {
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.Name.name, name);
		JSONObject jsonObject = new JSONObject(pairs);
		String URL = AiTangNeet.getName();
		JsonHttpLoad.jsonObjectLoad(context, URL, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				if (result != null) {
					if (JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
						Gson g = new Gson();
						ResponseBean rb = g.fromJson(result, ResponseBean.class);
						if (rb.errcode == 0) {
							ife.setNewUserName(name);
							AppToast.ShowToast(context, "修改名字成功");
							if (rb.completeCoins > 0) {
								TaskCacheDao.save(new TaskBean(System.currentTimeMillis(), "ziliao", Common.getDateToString(System
										.currentTimeMillis()), "", rb.completeCoins, ""));
								SharedPreferencesUtils.saveint(SP.ziliao, rb.completeCoins);
							}
						} else {
							AppToast.ShowToast(context, "修改名字失败");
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

	/** Uploads the head image at params[0] to the URL in params[1]. */
	class mytask extends AsyncTask<String, String, String> {
		/**
		 * Runs off the UI thread. It sends a token map and the file at params[0] to
		 * UpLoadHead.postRequest for the URL in params[1], and returns null; with no
		 * onPostExecute, the upload gives no feedback in the UI.
		 */
		@Override
		protected String doInBackground(String... params) {
			Log.d("httpjson", " on" + params[0]);
			Map<String, String> token = new HashMap<String, String>();
			token.put("token", AiTangNeet.getToken());
			UpLoadHead.postRequest(context, token, new File(params[0]), params[1]);
			return null;
		}

	}

}
