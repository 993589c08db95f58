/*
 * Lets the user rate and comment on a finished order and sends the result to the server. onCreate
 * reads the Order from the intent extras and fills the list with its goods. It also keeps one
 * score string per good in start, each first set to "3", and setStartI can change a good's score.
 * The confirm button runs toCommit, which gathers the token, order id, free-text comment, the
 * rating bar's score and the per-good scores into one JSON body and posts it. A reply with errcode
 * "0" closes the screen.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.MyListView;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.OrderCommentPhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.Order;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentActivity extends BActivity implements View.OnClickListener {
	@Injection
	private TextView tv_confirm;
	@Injection
	private TextView tv_what_start;
	@Injection 
	private ImageView iv_home;
	@Injection  
	private MyListView mlv_goods;
	@Injection
	private TextView tv_level;
	@Injection
	private RatingBar rb_start;
	@Injection
	private EditText edt_comment;
	private DataAdapter da;
	private Order od;
	/**
	 * Per-good score strings, indexed like od.goodsList; toCommit sends start[i] as the score of
	 * goodsList item i, so both must keep the same length and order.
	 */
	private String[] start;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_goods_comment);
		InjectionInit.init(this);
		// The launching intent must carry the Order as a Serializable under "order"; with no
		// extras at all getExtras() returns null and this line throws.
		od = (Order)getIntent().getExtras().getSerializable("order");
		start = new String[od.goodsList.size()];
		for (int i=0; i < od.goodsList.size(); i++) {
			start[i] = "3";
		}
		da = new DataAdapter(new ViewHolderDelegate() {
			
			@Override
			public ViewHolder getItemView() {
				// Each row is handed this activity, which exposes setStartI for changing a good's
				// score.
				return new OrderCommentPhoneAdapter(CandyApplication.getApplication(), OrderCommentActivity.this);
			}
		});
		
		mlv_goods.setAdapter(da);
		da.appendData(od.goodsList);
		rb_start.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Only the label changes here; toCommit reads the bar's rating again when it runs.
				// The bands are up to 1, up to 2, up to 3 and above 3, so 2.5 falls in the third.
				if (rating <= 1.0f) {
					tv_level.setText("很不满意");
				}else if (rating <= 2.0f) {
					tv_level.setText("不满意");
				}else if (rating <= 3.0f) {
					tv_level.setText("满意");
				}else {
					tv_level.setText("非常满意");
				}
			}
		});
		tv_confirm.setOnClickListener(this);
		iv_home.setOnClickListener(this);
		
	}
	/**
	 * Turns a star count held in the first character of s into the score for good i, computed as 4
	 * minus that digit and clamped to 0..3. For example "1" gives 3, "3" gives 1, and "5" gives
	 * -1, clamped to 0. s must start with a digit and i must be below the goods count, or parseInt
	 * or the array store throws.
	 */
	public void setStartI(int i,String s) {
		int finals = 4 - Integer.parseInt(s.substring(0, 1));
		if (finals < 0) {
			finals = 0;
		}
		if (finals > 3) {
			finals = 3;
		}
		start[i] = String.valueOf(finals);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home:
			onBackPressed();
			break;
		case R.id.tv_confirm:
			toCommit();
			break;
		default:
			break;
		}
	}

	class Comment implements Serializable {
		public String id;
		public String comment;
	}
	/**
	 * 提交评论
	 */
	private void toCommit() {
		TreeMap<String, Object> pairs = new TreeMap<String,Object>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.AddComment.orderId,od.orderId);
		String strcom = "";
		if (edt_comment.getText()!=null) {
			strcom=  edt_comment.getText().toString();
		}
		pairs.put(AiTangNeet.AddComment.orderComment, strcom);
		// Same mapping as setStartI, applied to the bar, but the float is truncated first: 4.5
		// stars becomes 4 and then score 0, while 1 star gives 3.
		int finals = 4 - (int)rb_start.getRating();
		if (finals < 0) {
			finals = 0;
		}
		if (finals > 3) {
			finals = 3;
		}
		
		pairs.put(AiTangNeet.AddComment.clerkComment, String.valueOf(finals));
		
		// One Comment per good, pairing its id with the score held in start at the same index.
		ArrayList<Comment> comments =new ArrayList<OrderCommentActivity.Comment>();
		for (int i=0; i< od.goodsList.size();i++) {
			Comment change = new Comment();
			change.id = od.goodsList.get(i).id;
			change.comment = start[i];
			comments.add(change);
		}
		pairs.put(AiTangNeet.AddComment.goodsCommentList, comments);
		JSONObject jsonObject = null;
		try {
			// Gson serializes the map, turning the Comment list into a JSON array of objects with
			// id and comment. The result is then reparsed into the JSONObject the HTTP helper
			// takes, and the TreeMap keeps the keys in sorted order.
			jsonObject = new JSONObject(new Gson().toJson(pairs).toString());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	    String URL  = AiTangNeet.getAddComment();
		JsonHttpLoad.jsonObjectLoad(mContext, URL, jsonObject, new HttpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				// errcode "0" marks success; any other reply shows the server's errmsg and leaves
				// the screen open, so the user can send again.
				if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
					AppToast.ShowToast(mContext, "评论成功");
					finish();
				}else {
					AppToast.ShowToast(mContext, JsonUtils.parseJsonBykey(result, "errmsg"));
				}
			}
			
			@Override
			public void onOverTime() {
				
			}
			
			@Override
			public void onFail(String faile) {
				AppToast.ShowToast(mContext, "当前是离线状态");
			}

			@Override
			public void onError(String error) {
				AppToast.ShowToast(mContext, "当前是离线状态");
			}
		});
				
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

}
