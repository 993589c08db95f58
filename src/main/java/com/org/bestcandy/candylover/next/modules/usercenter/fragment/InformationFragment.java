/*
 * Shows a user's profile in a scrolling page: a header with avatar, name, level badge and a code
 * image, text fields for height and weight, the setBloodPresure, setBloodSurger and setRun values,
 * a home contact, illness details and four lists. A PresentInformation presenter fills all of
 * these through the IAllInfoView setters and is asked for data on every resume. Taps on six
 * sections call matching presenter methods. A PresentUser given to setControll reaches whichever
 * presenter exists, because onCreateView passes the same stored value to the new presenter it
 * creates. The link therefore holds whether setControll runs before or after the view is created.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.CircularImage;
import com.first.work.base.widget.MyListView;
import com.first.work.http.utils.ImageHttpLoad;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IAllInfoView;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentInformation;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.umeng.analytics.MobclickAgent;

public class InformationFragment extends Fragment implements View.OnClickListener,IAllInfoView {

    private PresentInformation present;
    @Injection
    private CircularImage civ_head;
    @Injection
    private TextView tv_name;
    @Injection
    private TextView tv_gender_age;
    @Injection
    private ImageView iv_level;
    @Injection
    private RelativeLayout rl_base;

    @Injection
    private TextView tv_tal_weight;
    @Injection
    private TextView tv_total;
    @Injection
    private LinearLayout ll_tallweight;

    @Injection
    private TextView tv_shuzhang;
    @Injection
    private TextView tv_shousuo;
    @Injection
    private LinearLayout ll_xueya;

    @Injection
    private TextView tv_xuetang;
    @Injection
    private TextView tv_status;
    @Injection
    private LinearLayout ll_xuetang;

    @Injection
    private ImageView iv_code;
    @Injection
    private TextView tv_run_step;
    @Injection
    private LinearLayout ll_run;

    @Injection
    private TextView tv_home_name;
    @Injection
    private TextView tv_home_guanxi;
    @Injection
    private TextView tv_home_phone;

    @Injection
    private TextView tv_isill;
    @Injection
    private LinearLayout ll_istangnianobing;
    @Injection
    private TextView tv_ill_type;
    @Injection
    private TextView tv_ill_time;
    @Injection
    private TextView tv_otherill;
    @Injection
    private TextView tv_first;
    @Injection
    private TextView tv_now;

    @Injection
    private LinearLayout ll_bingli;

    /**
     * Kept so a presenter created later in onCreateView gets the same PresentUser; null until
     * setControll runs.
     */
    private PresentUser pt;


    @Injection
    private ScrollView sc_root;

    @Injection
    private MyListView mlv_homeill;

    @Injection
    private MyListView mlv_useyao;

    @Injection
    private MyListView mlv_other;

    @Injection
    private MyListView mlv_bingli;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.lan_user_information_fragment,null);
        InjectionInit.init(this,view);
        // A new presenter is made on every view creation, replacing any made by setControll. It is
        // handed the stored pt, which may still be null.
        present=new PresentInformation(getActivity(),this);
        present.setControl(pt);
        initAction();
        return view;
    }

    private void initAction(){
        rl_base.setOnClickListener(this);
        ll_tallweight.setOnClickListener(this);
        ll_xueya.setOnClickListener(this);
        ll_xuetang.setOnClickListener(this);
        ll_run.setOnClickListener(this);
        ll_bingli.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
        // The presenter is asked for data on every resume, so the values are fetched again each
        // time the screen comes back.
        present.loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void onClick(View v) {
        // Each of the six sections registered in initAction maps to one presenter method; other
        // ids do nothing.
        switch (v.getId()){
            case R.id.rl_base:
                present.changeUserEdit();
                break;
            case R.id.ll_tallweight:
                present.changeHeightWeight();
                break;
            case R.id.ll_xueya:
                present.changeXunYa();
                break;
            case R.id.ll_xuetang:
                present.changeXunTang();
                break;
            case R.id.ll_run:
                present.changeRun();
                break;
            case R.id.ll_bingli:
                present.changeBingLi();
                break;

        }
    }

    /**
     *
     * 控制类
     * @param pt
     * @param contrxt
     */
    public void setControll(PresentUser pt, Context contrxt){
        this.pt=pt;
        // Creates a presenter only if none exists yet, then passes pt to it; contrxt is not used.
        if(present==null){
            present=new PresentInformation(getActivity(),this);
        }
        present.setControl(pt);
    }

    @Override
    public void setUserInfor(String head, String name, String level, String gengage, Bitmap bitmap) {
        ImageHttpLoad.imageLoad(getContext(),head,civ_head,R.drawable.phone_default_head);
        tv_name.setText(name);
        tv_gender_age.setText(gengage);
        // user_v1 is set first as the fallback. Level "0" hides the badge, "1" to "5" pick user_v1
        // to user_v5, and any other value leaves user_v1 visible. For example, "3" gives a visible
        // user_v3. level must not be null, since equals is called on it.
        iv_level.setImageResource(R.drawable.user_v1);
        if(level.equals("0")){
            iv_level.setVisibility(View.GONE);
        }else{
            iv_level.setVisibility(View.VISIBLE);
        }
        if(level.equals("1")){
            iv_level.setImageResource(R.drawable.user_v1);
        }
        if(level.equals("2")){
            iv_level.setImageResource(R.drawable.user_v2);
        }
        if(level.equals("3")){
            iv_level.setImageResource(R.drawable.user_v3);
        }
        if(level.equals("4")){
            iv_level.setImageResource(R.drawable.user_v4);
        }
        if(level.equals("5")){
            iv_level.setImageResource(R.drawable.user_v5);
        }
        // A null bitmap leaves the previous code image in place.
        if(bitmap!=null)
            iv_code.setImageBitmap(bitmap);

    }

    @Override
    public void setHeightWeight(String num, String widget) {
        tv_tal_weight.setText(num);
        tv_total.setText(widget);
    }

    @Override
    public void setBloodPresure(String shuzhang, String shousuo) {
        tv_shousuo.setText(shousuo);
        tv_shuzhang.setText(shuzhang);
    }

    @Override
    public void setBloodSurger(String time, String widget) {
        tv_xuetang.setText(time);
        tv_status.setText(widget);
    }

    @Override
    public void setRun(String step) {
        tv_run_step.setText(step);
    }

    @Override
    public void setHome(String name, String guanxi, String phone) {
        tv_home_name.setText(name);
        tv_home_guanxi.setText(guanxi);
        tv_home_phone.setText(phone);
    }

    @Override
    public void setIll(String issurgerill, String type, String time) {
        // Only the exact string "1" shows 是 and makes ll_istangnianobing visible. Anything else
        // shows 否 and collapses it with GONE. Type and time are written in both cases, and a null
        // issurgerill throws.
        if(issurgerill.equals("1")) {
            tv_isill.setText("是");
            ll_istangnianobing.setVisibility(View.VISIBLE);
        }else {
            tv_isill.setText("否");
            ll_istangnianobing.setVisibility(View.GONE);
        }
        tv_ill_type.setText(type);
        tv_ill_time.setText(time);
    }

    @Override
    public void setOtherIll(String isotherill, final BaseAdapter adapter) {
        // Same rule as setIll: "1" shows 是, anything else shows 否. The text is set at once while
        // the adapter is posted, and a null adapter leaves the list as it was.
        if(isotherill.equals("1"))
            tv_otherill.setText("是");
        else
            tv_otherill.setText("否");

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(adapter!=null)
                    mlv_other.setAdapter(adapter);
            }
        });
    }

    @Override
    public void setCurrentIll(String start, String now) {
        tv_first.setText(start);
        tv_now.setText(now);
    }

    @Override
    public void setHomeIll(final BaseAdapter adapter) {
        // Posted to the calling thread's Looper like the other list setters; a null adapter keeps
        // the current list.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(adapter!=null)
                    mlv_homeill.setAdapter(adapter);
            }
        });
    }

    @Override
    public void setUseYaoWu(final BaseAdapter adapter) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(adapter!=null)
                    mlv_useyao.setAdapter(adapter);
            }
        });
    }

    @Override
    public void setBingLi(final BaseAdapter adapter) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(adapter!=null)
                    mlv_bingli.setAdapter(adapter);

            }
        });
    }

    @Override
    public void setScrollView() {
        // Used by the presenter to bring sc_root back to its top-left position.
        sc_root.scrollTo(0,0);
    }
}
