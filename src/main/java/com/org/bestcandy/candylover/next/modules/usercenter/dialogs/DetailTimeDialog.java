/*
 * Bottom-anchored, full-width dialog with six wheel pickers for year, month, day, hour, minute and
 * second, opening on the current time. Each picker's value is an index into a list of display
 * strings built once in initDatas, so every read goes through the matching list and parses the
 * string back to a number. Changing the year or month re-runs dayWheelInit, which narrows the day
 * wheel to that month's length. Both buttons report the six selected numbers to their optional
 * listener and then dismiss the dialog.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.utils.AppInfoUtil;
import com.org.bestcandy.candylover.next.common.utils.TimeUtils;

import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 自定时间对话框
 */
public class DetailTimeDialog extends Dialog {

    public DetailTimeDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView in initWidgets; Android rejects the request once content exists.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The lists are built first because initWidgets hands them to the pickers as displayed
        // values and sizes each picker's range from them.
        initDatas();
        initWidgets(context);
    }

    private void initWidgets(Context context) {
        View dialog = LayoutInflater.from(context).inflate(
                R.layout.dialog_detailtime, null);
        setContentView(dialog);
        np_nian = (NumberPicker) dialog.findViewById(R.id.np_nian);
        np_nian.getChildAt(0).setFocusable(false);

        TimeUtils.currentYear();

        np_nian.setDisplayedValues(nians.toArray(new String[0]));
        np_nian.setMinValue(0);
        np_nian.setMaxValue(nians.size() - 1);
        // The year list ends with the current year, so its last index preselects it.
        np_nian.setValue(nians.size() - 1);

        np_yue = (NumberPicker) dialog.findViewById(R.id.np_yue);
        np_yue.getChildAt(0).setFocusable(false);
        int month = TimeUtils.currentMonth();
        np_yue.setDisplayedValues(yues.toArray(new String[0]));
        np_yue.setMinValue(0);
        np_yue.setMaxValue(yues.size() - 1);
        // Index 0 shows "1", so the month is shifted down by one; March (3) selects index 2.
        np_yue.setValue(month - 1);

        np_ri = (NumberPicker) dialog.findViewById(R.id.np_ri);
        np_ri.getChildAt(0).setFocusable(false);
        int day = TimeUtils.currentDay();

        np_ri.setDisplayedValues(ris.toArray(new String[0]));
        np_ri.setMinValue(0);
        // Sets the day wheel's upper bound from the year and month wheels, so it must run after
        // both have their values; the day index then uses the same one-off shift as the month.
        dayWheelInit();
        np_ri.setValue(day - 1);

        np_shi = (NumberPicker) dialog.findViewById(R.id.np_shi);
        np_shi.getChildAt(0).setFocusable(false);
        int hour = TimeUtils.currentHour();
        np_shi.setDisplayedValues(shis.toArray(new String[0]));
        np_shi.setMinValue(0);
        np_shi.setMaxValue(shis.size() - 1);
        // The hour, minute and second lists start at "0", so the current value is used directly as
        // the index.
        np_shi.setValue(hour);

        np_fen = (NumberPicker) dialog.findViewById(R.id.np_fen);
        np_fen.getChildAt(0).setFocusable(false);
        int minutes = TimeUtils.currentMinutes();
        np_fen.setDisplayedValues(fens.toArray(new String[0]));
        np_fen.setMinValue(0);
        np_fen.setMaxValue(fens.size() - 1);
        np_fen.setValue(minutes);

        np_miao = (NumberPicker) dialog.findViewById(R.id.np_miao);
        np_miao.getChildAt(0).setFocusable(false);
        int seconds = TimeUtils.currentSeconds();
        np_miao.setDisplayedValues(miaos.toArray(new String[0]));
        np_miao.setMinValue(0);
        np_miao.setMaxValue(miaos.size() - 1);
        np_miao.setValue(seconds);

        tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        addListeners();
        // Screen width together with the bottom gravity set in the constructor makes the dialog
        // span the bottom edge.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = AppInfoUtil.getScreenWidth();
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Years run from 1949 up to and including the current year. Days always run 1 to 31, and
     * dayWheelInit later hides the days a month lacks by lowering the picker's maximum.
     */
    private void initDatas() {
        int year = TimeUtils.currentYear();

        nians = new ArrayList<>();
        for (int i = 1949; i <= year; i++) {
            nians.add(i + "");
        }

        yues = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            yues.add(i + "");
        }

        ris = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            ris.add(i + "");
        }

        shis = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            shis.add(i + "");
        }

        fens = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            fens.add(i + "");
        }

        miaos = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            miaos.add(i + "");
        }
    }

    private void addListeners() {
        // The day count depends on the year (February in leap years) as well as the month, so a
        // change on either wheel recomputes the day wheel's range.
        np_nian.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayWheelInit();
            }
        });
        np_yue.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayWheelInit();
            }
        });
        // Values are read as the list entries at the picker indexes, not as the raw indexes, so
        // month index 0 gives 1. The dialog closes whether or not a listener is set.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmPressedListener != null) {
                    int year = Integer.parseInt(nians.get(np_nian.getValue()));
                    int month = Integer.parseInt(yues.get(np_yue.getValue()));
                    int day = Integer.parseInt(ris.get(np_ri.getValue()));
                    int hour = Integer.parseInt(shis.get(np_shi.getValue()));
                    int min = Integer.parseInt(fens.get(np_fen.getValue()));
                    int second = Integer.parseInt(miaos.get(np_miao.getValue()));
                    confirmPressedListener.onConfirmPressed(year, month, day, hour, min, second);
                }
                DetailTimeDialog.this.dismiss();
            }
        });
        // Cancel passes the same six current values as confirm, so a listener can still see what
        // was showing.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelPressedListener != null) {
                    int year = Integer.parseInt(nians.get(np_nian.getValue()));
                    int month = Integer.parseInt(yues.get(np_yue.getValue()));
                    int day = Integer.parseInt(ris.get(np_ri.getValue()));
                    int hour = Integer.parseInt(shis.get(np_shi.getValue()));
                    int min = Integer.parseInt(fens.get(np_fen.getValue()));
                    int second = Integer.parseInt(miaos.get(np_miao.getValue()));
                    cancelPressedListener.onCancelPressed(year, month, day, hour, min, second);
                }
                DetailTimeDialog.this.dismiss();
            }
        });
    }

    /**
     * Century years are leap only when divisible by 400, other years when divisible by 4: 1900 is
     * not leap, while 2000 and 1996 are.
     */
    private boolean isLeapYear(int year) {
        boolean flag = false;

        if (year % 100 == 0) {
            if (year % 400 == 0) {
                flag = true;
            }
        } else {
            if (year % 4 == 0) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Works in indexes: the maximum set below is the month's day count minus one, because index 0
     * shows day 1.
     */
    private void dayWheelInit() {
        String currentYear = nians.get(np_nian.getValue());
        int year = Integer.parseInt(currentYear);
        boolean isLeapYear = isLeapYear(year);
        String currentMonth = yues.get(np_yue.getValue());
        int month = Integer.parseInt(currentMonth);
        // The previous day index is kept and reapplied after the list is replaced, so the chosen
        // day carries over when the year or month changes.
        int selectedDay = np_ri.getValue();

        // ris is replaced with a new list holding the same 31 entries; the confirm and cancel
        // handlers read this field, so they always use the current list.
        ris = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            ris.add(String.valueOf(i));
        }
        np_ri.setDisplayedValues(ris.toArray(new String[0]));
        np_ri.setMinValue(0);
        np_ri.setValue(selectedDay);

        switch (month) {
            case 1:
                np_ri.setMaxValue(30);
                break;
            case 2:
                if (isLeapYear) {
                    // Index 28 shows day 29 in a leap February; the other branch ends at index 27,
                    // day 28.
                    np_ri.setMaxValue(28);
                } else {
                    np_ri.setMaxValue(27);
                }
                break;
            case 3:
                np_ri.setMaxValue(30);
                break;
            case 4:
                // Months with 30 days stop at index 29; months with 31 days stop at index 30.
                np_ri.setMaxValue(29);
                break;
            case 5:
                np_ri.setMaxValue(30);
                break;
            case 6:
                np_ri.setMaxValue(29);
                break;
            case 7:
                np_ri.setMaxValue(30);
                break;
            case 8:
                np_ri.setMaxValue(30);
                break;
            case 9:
                np_ri.setMaxValue(29);
                break;
            case 10:
                np_ri.setMaxValue(30);
                break;
            case 11:
                np_ri.setMaxValue(29);
                break;
            case 12:
                np_ri.setMaxValue(30);
                break;
        }
    }

    public void setOnConfirmPressedListener(onConfirmPressedListener confirmPressedListener) {
        this.confirmPressedListener = confirmPressedListener;
    }

    public void setonCancelPressedListener(onCancelPressedListener cancelPressedListener) {
        this.cancelPressedListener = cancelPressedListener;
    }

    /**
     * Receives display values, not indexes: month 1 to 12, day 1 to 31, hour 0 to 23, minute and
     * second 0 to 59.
     */
    public interface onConfirmPressedListener {
        void onConfirmPressed(int year, int month, int day, int hour, int minute, int second);
    }

    public interface onCancelPressedListener {
        void onCancelPressed(int year, int month, int day, int hour, int minute, int second);
    }

    private TextView tv_cancel;
    private TextView tv_confirm;

    private NumberPicker np_nian;
    private NumberPicker np_yue;
    private NumberPicker np_ri;
    private NumberPicker np_shi;
    private NumberPicker np_fen;
    private NumberPicker np_miao;

    /**
     * Display strings backing the pickers; each picker's value is an index into its list.
     */
    private ArrayList<String> nians;
    private ArrayList<String> yues;
    private ArrayList<String> ris;
    private ArrayList<String> shis;
    private ArrayList<String> fens;
    private ArrayList<String> miaos;
    private onConfirmPressedListener confirmPressedListener;
    private onCancelPressedListener cancelPressedListener;
}
