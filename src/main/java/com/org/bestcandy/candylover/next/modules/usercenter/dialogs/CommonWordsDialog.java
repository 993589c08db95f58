/*
 * Lets the user pick a phrase, either from fixed preset rows or from a list of custom phrases kept
 * in shared preferences. Picking a row marks its check icon, hands the phrase to the optional
 * listener and dismisses. The "other" row instead reveals a text field and an add button, which
 * validates the typed text and appends it as a new custom row. The custom list is loaded in the
 * constructor before the widgets are built, and it is written back as JSON on every dismiss.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.utils.DensityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CommonWordsDialog extends Dialog implements View.OnClickListener
{

    private LinearLayout layer_yundong;
    private ImageView iv_yundong;

    private LinearLayout layer_yinshi;
    private ImageView iv_yinshi;

    private LinearLayout layer_subyaowu;
    private ImageView iv_subyaowu;

    private LinearLayout layer_addyaowu;
    private ImageView iv_addyaowu;

    private LinearLayout layer_jiacan;
    private ImageView iv_jiacan;

    private LinearLayout layer_qingxu;
    private ImageView iv_qingxu;

    private LinearLayout layer_laolei;
    private ImageView iv_laolei;

    private LinearLayout layer_qita;
    private ImageView iv_qita;
    /**
     * Check icon of the row currently marked chosen, or null before any pick. Every click handler
     * swaps the previous icon back to the not-chosen image, so only one icon at a time looks
     * chosen.
     */
    private ImageView lastIv;
    private EditText edt_qita;
    private LinearLayout my_commonwords;
    /**
     * Custom phrases: loaded from preferences before the widgets exist, grown by
     * addOtherCommenWords, saved on dismiss. Their order matches the row order in my_commonwords.
     */
    private ArrayList<String> otherDescs;
    /**
     * Phrase of the latest selection. The "other" row sets it to null, and getCurrentText later
     * fills it from the typed text.
     */
    private String text;
    onConfirmPressedListener listener;
    private View tv_add;

    /**
     * Receives the chosen phrase. Preset and saved rows call it just before dismissing, and every
     * call site checks it for null, so it is optional.
     */
    public interface onConfirmPressedListener
    {
        public void onConfirmPressed(String str);
    }

    public CommonWordsDialog(Context context)
    {
        super(context);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));
        this.getCurrentFocus();
        // Must run before initWidgets, because initWidgets iterates otherDescs to build the saved
        // rows; with the calls swapped the list would still be null.
        resetOtherCommenWords();
        initWidgets(context);
    }

    private void initWidgets(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_suger_commonwords, null);
        this.setContentView(view);
        layer_yundong = (LinearLayout) view.findViewById(R.id.layer_yundong);
        iv_yundong = (ImageView) view.findViewById(R.id.iv_yundong);
        layer_yinshi = (LinearLayout) view.findViewById(R.id.layer_yinshi);
        iv_yinshi = (ImageView) view.findViewById(R.id.iv_yinshi);
        layer_subyaowu = (LinearLayout) view.findViewById(R.id.layer_subyaowu);
        iv_subyaowu = (ImageView) view.findViewById(R.id.iv_subyaowu);
        layer_addyaowu = (LinearLayout) view.findViewById(R.id.layer_addyaowu);
        iv_addyaowu = (ImageView) view.findViewById(R.id.iv_addyaowu);

        layer_jiacan = (LinearLayout) view.findViewById(R.id.layer_jiacan);
        iv_jiacan = (ImageView) view.findViewById(R.id.iv_jiacan);
        layer_qingxu = (LinearLayout) view.findViewById(R.id.layer_qingxu);
        iv_qingxu = (ImageView) view.findViewById(R.id.iv_qingxu);
        layer_laolei = (LinearLayout) view.findViewById(R.id.layer_laolei);
        iv_laolei = (ImageView) view.findViewById(R.id.iv_laolei);
        layer_qita = (LinearLayout) view.findViewById(R.id.layer_qita);
        iv_qita = (ImageView) view.findViewById(R.id.iv_qita);
        my_commonwords = (LinearLayout) view.findViewById(R.id.my_commonwords);
        // Builds one CommentWordsView per saved phrase, in list order. Each handler captures its
        // own phrase and row, so a click reports that row's text and marks that row's icon.
        for (final String text : otherDescs)
        {
            final CommentWordsView cwv = new CommentWordsView(context);
            cwv.setText(text);
            cwv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CommonWordsDialog.this.text = text;
                    // Skipping the reset when the same row is tapped again avoids flipping its
                    // icon off just before it is re-marked.
                    if (lastIv != null && lastIv != cwv.getImageView())
                    {
                        lastIv.setImageResource(R.drawable.icon_suger_notchoosed);
                    }
                    lastIv = cwv.getImageView();
                    lastIv.setImageResource(R.drawable.icon_suger_choosed);
                    edt_qita.setVisibility(View.GONE);
                    tv_add.setVisibility(View.GONE);
                    if (listener != null)
                    {
                        listener.onConfirmPressed(text);
                    }
                    dismiss();
                }
            });
            my_commonwords.addView(cwv);
        }
        // Both views must be assigned before addListeners, which registers tv_add. The row
        // handlers above only touch them when clicked, by which time they exist.
        tv_add = view.findViewById(R.id.tv_add);
        edt_qita = (EditText) view.findViewById(R.id.edt_qita);
        addListeners();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A fixed window of 300 by 350 dp, converted to pixels for the device's density.
        params.width = DensityUtils.dp2px( 300);
        params.height = DensityUtils.dp2px( 350);
        this.getWindow().setAttributes(params);
    }

    private void addListeners()
    {
        this.layer_yundong.setOnClickListener(this);
        this.layer_yinshi.setOnClickListener(this);
        this.layer_subyaowu.setOnClickListener(this);
        this.layer_addyaowu.setOnClickListener(this);
        this.layer_laolei.setOnClickListener(this);
        this.layer_qingxu.setOnClickListener(this);
        this.layer_jiacan.setOnClickListener(this);
        this.layer_qita.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Each preset row takes the same steps: set text, reset the previous icon, mark its own
        // icon, hide the custom input and add button, notify the listener, then dismiss.
        switch (v.getId())
        {
        case R.id.layer_yundong:
            text = "可能与运动相关";
            if (lastIv != null && lastIv != iv_yundong)
            {
                lastIv.setImageResource(R.drawable.icon_suger_notchoosed);
            }
            iv_yundong.setImageResource(R.drawable.icon_suger_choosed);
            lastIv = iv_yundong;
            edt_qita.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
            if (listener != null)
            {
                listener.onConfirmPressed(text);
            }
            dismiss();
            break;
        case R.id.layer_yinshi:
            text = "可能与饮食有关";
            if (lastIv != null && lastIv != iv_yinshi)
            {
                lastIv.setImageResource(R.drawable.icon_suger_notchoosed);
            }
            iv_yinshi.setImageResource(R.drawable.icon_suger_choosed);
            lastIv = iv_yinshi;
            edt_qita.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
            if (listener != null)
            {
                listener.onConfirmPressed(text);
            }
            dismiss();
            break;
        case R.id.layer_subyaowu:
            text = "漏服药物";
            if (lastIv != null && lastIv != iv_subyaowu)
            {
                lastIv.setImageResource(R.drawable.icon_suger_notchoosed);
            }
            iv_subyaowu.setImageResource(R.drawable.icon_suger_choosed);
            lastIv = iv_subyaowu;
            edt_qita.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
            if (listener != null)
            {
                listener.onConfirmPressed(text);
            }
            dismiss();
            break;
        case R.id.layer_addyaowu:
            text = "增加药物";
            if (lastIv != null && lastIv != iv_addyaowu)
            {
                lastIv.setImageResource(R.drawable.icon_suger_notchoosed);
            }
            iv_addyaowu.setImageResource(R.drawable.icon_suger_choosed);
            lastIv = iv_addyaowu;
            edt_qita.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
            if (listener != null)
            {
                listener.onConfirmPressed(text);
            }
            dismiss();
            break;
        case R.id.layer_jiacan:
            text = "可能与加餐有关";
            if (lastIv != null && lastIv != iv_jiacan)
            {
                lastIv.setImageResource(R.drawable.icon_suger_notchoosed);
            }
            iv_jiacan.setImageResource(R.drawable.icon_suger_choosed);
            lastIv = iv_jiacan;
            edt_qita.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
            if (listener != null)
            {
                listener.onConfirmPressed(text);
            }
            dismiss();
            break;
        case R.id.layer_qingxu:
            text = "情绪不佳";
            if (lastIv != null && lastIv != iv_qingxu)
            {
                lastIv.setImageResource(R.drawable.icon_suger_notchoosed);
            }
            iv_qingxu.setImageResource(R.drawable.icon_suger_choosed);
            lastIv = iv_qingxu;
            edt_qita.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
            if (listener != null)
            {
                listener.onConfirmPressed(text);
            }
            dismiss();
            break;
        case R.id.layer_laolei:
            text = "劳累";
            if (lastIv != null && lastIv != iv_laolei)
            {
                lastIv.setImageResource(R.drawable.icon_suger_notchoosed);
            }
            iv_laolei.setImageResource(R.drawable.icon_suger_choosed);
            lastIv = iv_laolei;
            edt_qita.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
            if (listener != null)
            {
                listener.onConfirmPressed(text);
            }
            dismiss();
            break;
        // Clears text and reveals the input and add button, but neither notifies nor dismisses, so
        // the dialog stays open for typing.
        case R.id.layer_qita:
            text = null;
            if (lastIv != null && lastIv != iv_qita)
            {
                lastIv.setImageResource(R.drawable.icon_suger_notchoosed);
            }
            iv_qita.setImageResource(R.drawable.icon_suger_choosed);
            lastIv = iv_qita;
            edt_qita.setVisibility(View.VISIBLE);
            tv_add.setVisibility(View.VISIBLE);
            break;
        // With a listener set, a non-blank typed phrase is added to the saved list as a new row
        // and the dialog stays open; blank input only raises the toast inside getCurrentText. With
        // no listener the dialog just closes and the typed text is not added.
        case R.id.tv_add:
            if (listener != null)
            {
                String str = getCurrentText();
                if (str != null)
                {
                    addOtherCommenWords(str);
                }
            }
            else
            {
                dismiss();
            }
            break;
        }
    }

    /**
     * Row picks and the no-listener add branch close through here, so the custom list, including
     * phrases added in this session, is stored as JSON under "CommenWords" for the next dialog's
     * resetOtherCommenWords to read.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        SharedPreferencesUtils.saveString("CommenWords", JsonUtils.toJson(otherDescs));
    }

    /**
     * When the input is visible, the typed text becomes text and is returned unless it is blank
     * after trimming. For example "  " trims to "", so a toast asks for input and null comes back.
     * When the input is hidden, the last picked phrase is returned unchanged and may be null.
     */
    protected String getCurrentText()
    {
        if (edt_qita.getVisibility() == View.VISIBLE)
        {
            text = edt_qita.getText().toString();
            if (text != null && (!text.trim().equals("")))
            {
                return text;
            }
            else
            {
                AppToast.ShowToast(getContext(), "请输入自定义的常用语!");
                return null;
            }
        }
        else
        {
            return text;
        }
    }

    private void resetOtherCommenWords()
    {
        String str = SharedPreferencesUtils.getString("CommenWords");
        // A missing or blank preference starts an empty list, so the dialog then shows only the
        // preset rows.
        if (str == null || str.trim().equals(""))
        {
            otherDescs = new ArrayList<String>();
        }
        else
        {
            // With a raw ArrayList token, Gson returns JSON strings as String elements, so the
            // cast holds for the string array that dismiss stores.
            Type type = new TypeToken<ArrayList>()
            {
            }.getType();
            otherDescs = (ArrayList<String>) new Gson().fromJson(str, type);
        }
    }

    private void addOtherCommenWords(final String text)
    {
        // Duplicates are skipped by exact match: adding "abc" twice makes one row. The grown list
        // is kept in memory and only saved when the dialog is dismissed.
        if (!otherDescs.contains(text))
        {
            otherDescs.add(text);
            final CommentWordsView view = new CommentWordsView(getContext());
            my_commonwords.addView(view);
            view.setText(text);
            // Same selection steps as the rows built in initWidgets, so a newly added row can be
            // picked right away.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CommonWordsDialog.this.text = text;
                    if (lastIv != null && lastIv != view.getImageView())
                    {
                        lastIv.setImageResource(R.drawable.icon_suger_notchoosed);
                    }
                    lastIv = view.getImageView();
                    lastIv.setImageResource(R.drawable.icon_suger_choosed);
                    edt_qita.setVisibility(View.GONE);
                    tv_add.setVisibility(View.GONE);
                    if (listener != null)
                    {
                        listener.onConfirmPressed(text);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Set this before showing the dialog so picks are reported. It also decides what tv_add does:
     * only with a listener present is the typed phrase added.
     */
    public void setOnConfirmPressedListener(onConfirmPressedListener listener)
    {
        this.listener = listener;
    }
}
