/*
 * Collects a review for one order: an overall star rating and text for the clerk, plus one score
 * per goods item. The static od must be set before the view is created, because initAction sizes
 * the per-item score array from od.goodsList. Each row built by OrderCommentAdapter receives this
 * fragment and can report its rating through setStartI. toCommit then posts everything as one JSON
 * body, and on success returns to the order list through present.changeUserOrder. Ratings are
 * stored as a score of 4 minus the stars, clamped to 0..3, so lower scores mean more stars.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.OrderCommentAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.Order;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentFragment extends Fragment implements View.OnClickListener {
    @Injection
    private ImageView iv_back;
    @Injection
    private TextView tv_confirm;
    @Injection
    private EditText edt_comment;
    @Injection
    private TextView tv_what_start;
    @Injection
    private MyListView mlv_goods;
    @Injection
    private RatingBar rb_start;
    @Injection
    private TextView tv_level;

    private DataAdapter da;
    /**
     * Static, so it is shared by every instance. It must be assigned before onCreateView, or
     * initAction fails on od.goodsList.
     */
    public static Order od;
    private PresentUser present;

    private Context context;

    /**
     * One score per goods item, at the same index as od.goodsList; toCommit pairs them by index.
     */
    private String[] start;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lan_order_goods_comment_fragment, null);
        InjectionInit.init(this, view);
        initAction();
        return view;
    }

    private void initAction() {
        // The array is sized here from the current goodsList, so the list must not change length
        // before toCommit reads it.
        start = new String[od.goodsList.size()];
        for (int i = 0; i < od.goodsList.size(); i++) {
            // "3" is the value a 1-star row would produce through setStartI.
            start[i] = "3";
        }
        da = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new OrderCommentAdapter(CandyApplication.getApplication(),OrderCommentFragment.this);
            }
        });
        mlv_goods.setAdapter(da);
        da.appendData(od.goodsList);
        rb_start.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Thresholds are checked in order, so fractional ratings fall into the next band
                // up: 2.5 gives "满意", and 3.5 gives "非常满意".
                if (rating <= 1) {
                    tv_level.setText("很不满意");
                } else if (rating <= 2) {
                    tv_level.setText("不满意");
                } else if (rating <= 3) {
                    tv_level.setText("满意");
                } else {
                    tv_level.setText("非常满意");
                }

            }
        });
        tv_confirm.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Only the first character of level is parsed. For example "5" gives 4 - 5 = -1, clamped to
     * "0", and "2" gives "2". An empty string or a non-digit first character throws.
     */
    public void setStartI(int position, String level) {
        int finals = 4 - Integer.parseInt(level.substring(0, 1));
        if (finals < 0) {
            finals = 0;
        }
        // Keeps the score within 0..3 even for 0 stars (4 - 0 = 4).
        if (finals > 3) {
            finals = 3;
        }
        start[position] = String.valueOf(finals);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                toCommit();
                break;
            case R.id.iv_back:
                present.changeUserOrder();
                break;
            default:
                break;
        }
    }

    public void setControll(PresentUser present, Context context) {
        this.present = present;
        this.context = context;
    }

    private void toCommit() {
        // A TreeMap, so the keys are serialised in sorted order.
        TreeMap<String, Object> pairs = new TreeMap<>();
        pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
        pairs.put(AiTangNeet.AddComment.orderId, od.orderId);
        String strcom = "";
        if (edt_comment.getText() != null) {
            strcom = edt_comment.getText().toString();
        }
        pairs.put(AiTangNeet.AddComment.orderComment, strcom);
        // The cast truncates before mapping: 3.5 stars becomes 3, which gives 4 - 3 = 1, and 5
        // stars gives -1, clamped to 0.
        int finals = 4 - (int) rb_start.getRating();
        if (finals < 0) {
            finals = 0;
        }
        if (finals > 3) {
            finals = 3;
        }
        pairs.put(AiTangNeet.AddComment.clerkComment, String.valueOf(finals));
        // Each entry pairs goodsList[i].id with start[i]; Gson writes the entries as objects with
        // id and comment keys.
        ArrayList<Comment> commentList = new ArrayList<>();
        for (int i = 0; i < od.goodsList.size(); i++) {
            Comment item = new Comment();
            item.id = od.goodsList.get(i).id;
            item.comment = start[i];
            commentList.add(item);
        }
        pairs.put(AiTangNeet.AddComment.goodsCommentList, commentList);
        String URL = AiTangNeet.getAddComment();
        // The map is turned into a JSON string and parsed back into a JSONObject for JsonHttpLoad.
        // If parsing fails, the stack trace is printed and null is passed on.
        String obj = new Gson().toJson(pairs);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the request body carries the user token, so only the url is logged
        Log.w("httpjson", "---> " + URL);
        JsonHttpLoad.jsonObjectLoad(getContext(), URL, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // Only errcode "0" counts as success. Any other response shows the server's errmsg
                // and stays on this screen.
                if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    AppToast.ShowToast(getActivity(), "评论成功");
                    present.changeUserOrder();
                } else {
                    AppToast.ShowToast(getActivity(), JsonUtils.parseJsonBykey(result, "errmsg"));
                }

            }

            // A timeout shows nothing and leaves the screen as it is.
            @Override
            public void onOverTime() {

            }

            @Override
            public void onFail(String faile) {
                AppToast.ShowToast(getActivity(), "当前是离线状态");

            }

            @Override
            public void onError(String error) {
                AppToast.ShowToast(getActivity(), "当前是离线状态");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }

    /**
     * Inner class used only as the element type of the goods comment list sent to the server.
     */
    class Comment {
        public String id;
        public String comment;
    }
}
