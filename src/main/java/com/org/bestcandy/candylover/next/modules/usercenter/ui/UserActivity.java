/*
 * User center home screen: it shows avatar, balance, name and level from shared preferences and
 * opens sub-screens from buttons. onCreate sets the layout, fills the @Injection view fields,
 * registers the activity with CandyApplication and wires the clicks. Tapping the avatar starts a
 * chain across activity results: album or camera, then crop, then setHead, which shows the new
 * image and uploads it in a background mytask. The fields file and albumFile carry state between
 * those steps.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.CircularImage;
import com.first.work.common.utils.Common;
import com.first.work.http.utils.ImageHttpLoad;
import com.first.work.imagefactory.utils.ImageUtils;
import com.first.work.logjar.utils.Log;
import com.first.work.photo.CameraUtils;
import com.first.work.photo.CustomPhotoSelectDialog;
import com.first.work.screen.utils.ScreenUtils;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.BFragmentActivity;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.usercenter.UpLoadHead;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.FileActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.GoldenActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.InformationActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.MsgActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.OrderActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.SettingActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserActivity extends BFragmentActivity implements View.OnClickListener {

	@Injection
	private ImageView iv_home;
	/**
	 * 个人资料
	 */
	@Injection
	private Button btn_ziliao;
	@Injection
	private Button btn_golden;
	@Injection
	private Button btn_order;
	@Injection
	private Button btn_file;
	@Injection
	private Button btn_msg;
	@Injection
	private Button btn_setting;
	/**
	 * 右方的头
	 */
	@Injection
	private CircularImage iv_head;
	@Injection
	private TextView tv_money;
	@Injection
	private TextView tv_name;
	@Injection
	private ImageView iv_level;

	@Injection
	private FrameLayout fl_right;
	/**
	 * A new picker is created on each avatar tap. Option 1 means album and option 2 means camera.
	 */
	private CustomPhotoSelectDialog photoSelectDialog;

	private Gson g = new Gson();

	/**
	 * The URI returned by the album picker. setHead turns it into an absolute path for the upload
	 * when no camera file is pending.
	 */
	private Uri albumFile;
	/**
	 * The camera output file. When it is non-null, setHead takes the camera branch. It is reset to
	 * null after the upload starts or when the camera or crop step is cancelled.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity);
		InjectionInit.init(this);
		CandyApplication.addActivity(this);
		initAction();
	}

	/**
	 * The level is read as an int and compared as text. At 0 the badge is hidden. Values 1 to 5
	 * pick user_v1 to user_v5. Any other non-zero value stays visible with the user_v1 image set
	 * first. Example: level 3 is visible with user_v3, and level 7 is visible with user_v1.
	 */
	private void setData() {
		ImageHttpLoad.imageLoad(mContext, SharedPreferencesUtils.getString(SP.portrait), iv_head,
				R.drawable.phone_default_head);

		// Prefixing "" makes a String. setText(int) would treat the number as a resource id.
		tv_money.setText("" + SharedPreferencesUtils.getint(SP.amount));
		tv_name.setText(String.valueOf(SharedPreferencesUtils.getString(SP.username)));
		String level = String.valueOf(SharedPreferencesUtils.getint(SP.level));
		iv_level.setImageResource(R.drawable.user_v1);
		if (level.equals("0")) {
			iv_level.setVisibility(View.GONE);
		} else {
			iv_level.setVisibility(View.VISIBLE);
		}
		if (level.equals("1")) {
			iv_level.setImageResource(R.drawable.user_v1);
		}
		if (level.equals("2")) {
			iv_level.setImageResource(R.drawable.user_v2);
		}
		if (level.equals("3")) {
			iv_level.setImageResource(R.drawable.user_v3);
		}
		if (level.equals("4")) {
			iv_level.setImageResource(R.drawable.user_v4);
		}
		if (level.equals("5")) {
			iv_level.setImageResource(R.drawable.user_v5);
		}
	}

	private void initAction() {
		btn_ziliao.setOnClickListener(this);
		iv_home.setOnClickListener(this);
		btn_ziliao.setOnClickListener(this);
		btn_golden.setOnClickListener(this);
		btn_order.setOnClickListener(this);
		btn_file.setOnClickListener(this);
		btn_msg.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// setData runs in onResume, so the header is re-read from preferences every time the
		// activity returns to the foreground.
		setData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_home:
			onBackPressed();
			break;
		/**
		 * 头像的点击
		 */
		case R.id.iv_head:
			showPicChoose();
			break;
		case R.id.btn_ziliao:
			intent = new Intent(this, InformationActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_golden:
			intent = new Intent(this, GoldenActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_order:
			intent = new Intent(this, OrderActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_file:
			intent = new Intent(this, FileActivity.class);
			// REORDER_TO_FRONT brings an existing FileActivity instance forward instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.btn_msg:
			intent = new Intent(this, MsgActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_setting:
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	private void showPicChoose() {
		/**
		 * 展示出选择图片的窗口
		 */
		photoSelectDialog = new CustomPhotoSelectDialog(this);
		photoSelectDialog.show();
		photoSelectDialog.setOnSelectedListener(new CustomPhotoSelectDialog.onSelectedListener() {
			@Override
			public void onSelected(int option) {
				if (option == 1) {
					// 从相册
					CameraUtils.fromAlbum(UserActivity.this);
					
				} else if (option == 2) {
					// 从拍照
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						File dir = Environment.getExternalStorageDirectory();
						file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
						try {
							file.createNewFile();
						} catch (IOException e) {
							file = null;
							return;
						}
						// 从相机获取
						CameraUtils.fromCamera(UserActivity.this, file);
					}
					
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A cancelled album pick returns null data and nothing happens. Otherwise the URI is
		// stored for the upload path and sent to crop.
		case CameraUtils.REQUEST_ALBUM:
			System.gc();
			if (data != null) {
				albumFile = data.getData();
				CameraUtils.cropPic(this, data.getData());
			}
			break;
		case CameraUtils.REQUEST_CAMERA:
			System.gc();
			// The photo is cropped only when the camera result is OK and a file was prepared.
			// Otherwise file is cleared, so a later setHead cannot use a stale path.
			if (resultCode == RESULT_OK && file != null) {
				CameraUtils.cropPic(this, Uri.fromFile(file));
			} else {
				file = null;
			}
			break;

		case CameraUtils.REQUEST_CROP:
			// On a failed or cancelled crop, file is cleared. A later crop from the album then
			// takes the album branch in setHead.
			if (resultCode == RESULT_OK) {
				setHead(data);
			} else {
				file = null;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Camera branch: a two-pass decode of the file. The first pass reads only the bounds, the
	 * sample size is computed for a 60 dp square, and the second pass decodes the smaller bitmap.
	 * Album branch: the bitmap comes from the crop result's "data" extra, and the file to upload
	 * is resolved from albumFile.
	 */
	private void setHead(Intent data) {
		if (file != null) {
			// 根据路径来显示图片
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.toString(), opts);
			// Both arguments are 60 dp, so minSideLength is 60 dp and the pixel limit passed next
			// is 60 dp × 60 dp.
			int minSideLength = Math.min(ScreenUtils.toDip(60), ScreenUtils.toDip(60));
			opts.inSampleSize = ImageUtils.calculateInSampleSize(opts, minSideLength,
					ScreenUtils.toDip(60) * ScreenUtils.toDip(60));
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inPurgeable = true;
			final Bitmap draw = BitmapFactory.decodeFile(file.toString(), opts);

			// Posting defers the image change to a later message on the current looper.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					iv_head.setImageBitmap(draw);
				}
			});
			// mytask receives the path as a string, so clearing file right after does not affect
			// the running upload.
			new mytask().execute(file.toString(), AiTangNeet.getHead());
			file = null;
		} else if (data != null) {
			final Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
			
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					iv_head.setImageBitmap(bitmap);
				}
			});
			new mytask().execute(Common.getAbsoluteImagePath(this, albumFile), AiTangNeet.getHead());
		}
	}

	/**
	 * The first parameter is the local file path and the second is the upload URL. doInBackground
	 * builds a token map and posts the file on a worker thread. It returns null and there is no
	 * onPostExecute, so the upload result never reaches the UI.
	 */
	class mytask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... filepath) {
			Log.i("uploadFile", " on" + filepath[0]);
			Map<String, String> token = new HashMap<String, String>();
			token.put("token", AiTangNeet.getToken());
			UpLoadHead.postRequest(UserActivity.this, token, new File(filepath[0]), filepath[1]);
			return null;
		}

	}
}
