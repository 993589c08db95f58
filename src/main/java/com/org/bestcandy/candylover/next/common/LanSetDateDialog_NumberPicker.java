/*
 * A bottom-anchored dialog with three NumberPicker wheels for choosing a birth date, which it
 * hands to a CompleteListener as a "yyyy-MM-dd" string. Each wheel holds an index into its label
 * list (years, months or days), and each label ends in one suffix character that is stripped
 * before parsing. Changing the year or month calls dayWheelInit, which rebuilds the day labels and
 * caps the day wheel for that month and leap year. Every call to dismiss resets the wheels to
 * 1985, January, day 1.
 */
package com.org.bestcandy.candylover.next.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.first.work.screen.utils.ScreenUtils;
import com.org.bestcandy.candylover.next.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class LanSetDateDialog_NumberPicker extends Dialog {

    private static final String Tag = LanSetDateDialog_NumberPicker.class.getSimpleName();
    /**
     * Each wheel's value is an index into its matching list below, not the number it shows.
     */
    private NumberPicker wheelMonths, wheelDays, wheelYears;
    private View rootView, view_sure;
    private Button btnCancel, btnComplete;
    /**
     * days is replaced on every dayWheelInit call and always holds 31 labels; only the day wheel's
     * max limits what can be picked.
     */
    private ArrayList<String> years, months, days;
    private CompleteListener listener;
    private Context context;

    public LanSetDateDialog_NumberPicker(Context context) {
        super(context);
        this.context = context;
        // themeInit must run first because requestFeature only works before setContentView, which
        // lazyInit calls.
        themeInit();
        lazyInit();
    }

    private void themeInit() {
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // This uses integer division: a screen height of 1200 gives 200 * 4 = 800. lazyInit later
        // replaces the height with WRAP_CONTENT and the gravity with BOTTOM.
        lp.height = ScreenUtils.HEIGHT / 6 * 4;
        dialogWindow.setAttributes(lp);
    }


    private void lazyInit() {

        rootView = LayoutInflater.from(context).inflate(R.layout.lan_dialog_set_birthday_numberpicker, null);
        this.setContentView(rootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setGravity(Gravity.BOTTOM);
        int SCREENWIDTH = context.getResources().getDisplayMetrics().widthPixels;
        params.width = SCREENWIDTH;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        wheelYears = (NumberPicker) rootView.findViewById(R.id.np_year);
        wheelYears.getChildAt(0).setFocusable(false);

        wheelMonths = (NumberPicker) rootView.findViewById(R.id.np_month);
        wheelMonths.getChildAt(0).setFocusable(false);

        wheelDays = (NumberPicker) rootView.findViewById(R.id.np_day);
        wheelDays.setValue(5);//设置默认值为5
        wheelDays.getChildAt(0).setFocusable(false);
     
        view_sure = rootView.findViewById(R.id.view_sure);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btnComplete = (Button) rootView.findViewById(R.id.btn_complete);

        // The year list runs from 65 years back to 18 years back from the current year Y, which is
        // 48 entries, so "1985年" is present only while Y-65 <= 1985 <= Y-18.
        long currentMillions = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String date = format.format(currentMillions);
        int maxYear = Integer.parseInt(date);
        int minYear = maxYear - 65;
        maxYear -= 18;
        years = new ArrayList<String>();
        for (int i = minYear; i <= maxYear; i++)
            years.add(String.valueOf(i) + "年");
        int yearItem = years.indexOf("1985年");
        wheelYears.setDisplayedValues(years.toArray(new String[] {}));
        wheelYears.setMinValue(0);
        wheelYears.setMaxValue(years.size() - 1);
        wheelYears.setValue(yearItem);

        months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++)
            months.add(String.valueOf(i) + "月");
        wheelMonths.setDisplayedValues(months.toArray(new String[] {}));
        wheelMonths.setMinValue(0);
        wheelMonths.setMaxValue(months.size() - 1);
        wheelMonths.setValue(0);

        // Built once here so days exists before any listener fires; the listeners rebuild it
        // whenever the year or month changes, which also moves the day back to the 1st.
        dayWheelInit();
        wheelYears.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayWheelInit();
            }
        });
        wheelMonths.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayWheelInit();
            }
        });
        actionInit();
    }

    private void actionInit() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels are read here, before dismiss below, because dismiss resets them.
                String yearStr = years.get(wheelYears.getValue());
                yearStr = yearStr.substring(0, yearStr.length() - 1);

                String monthStr = months.get(wheelMonths.getValue());
                monthStr = monthStr.substring(0, monthStr.length() - 1);

                String dayStr = days.get(wheelDays.getValue());
                dayStr = dayStr.substring(0, dayStr.length() - 1);

                int year = Integer.parseInt(yearStr);
                int month = Integer.parseInt(monthStr);
                int day = Integer.parseInt(dayStr);
                String birth = "";
                // Month and day are zero-padded: year 1985, month 3, day 7 yields "1985-03-07".
                if (month < 10) {
                    birth = year + "-0" + month;
                } else {
                    birth = year + "-" + month;
                }
                if (day < 10) {
                    birth += "-0" + day;
                } else {
                    birth += "-" + day;
                }
                
                // The listener gets the string after the dialog is dismissed; with no listener
                // set, the choice is dropped.
                dismiss();
                if (null != listener) {
                    listener.onComplete(birth);
                }
            }
        });

    }

    private void dayWheelInit() {

        boolean isLun = false;
        String yearStr = years.get(wheelYears.getValue());
        int year = Integer.parseInt(yearStr.substring(0, yearStr.length() - 1));

        // Gregorian leap rule: a century year is a leap year only if divisible by 400 (2000 yes,
        // 1900 no); other years are leap years if divisible by 4 (1988 yes).
        int yu = year % 100;
        if (yu == 0) {
            if (year % 400 == 0) {
                isLun = true;
            }
        } else {
            if (year % 4 == 0) {
                isLun = true;
            }
        }

        String monthStr = months.get(wheelMonths.getValue());
        int month = Integer.parseInt(monthStr.substring(0, monthStr.length() - 1));
        days = new ArrayList<String>();
        for (int i = 1; i <= 31; i++)
            days.add(String.valueOf(i + "日"));
        wheelDays.setDisplayedValues(days.toArray(new String[] {}));
        wheelDays.setMinValue(0);
        wheelDays.setValue(0);
        // Max values are indices, one less than the month length: 30 allows up to "31日", and 27 or
        // 28 gives February 28 or 29 days.
        switch (month) {
            case 1:
                wheelDays.setMaxValue(30);
                break;
            case 2:
                if (isLun)
                    wheelDays.setMaxValue(28);
                else
                    wheelDays.setMaxValue(27);
                break;
            case 3:
                wheelDays.setMaxValue(30);
                break;
            case 4:
                wheelDays.setMaxValue(29);
                break;
            case 5:
                wheelDays.setMaxValue(30);
                break;
            case 6:
                wheelDays.setMaxValue(29);
                break;
            case 7:
                wheelDays.setMaxValue(30);
                break;
            case 8:
                wheelDays.setMaxValue(30);
                break;
            case 9:
                wheelDays.setMaxValue(29);
                break;
            case 10:
                wheelDays.setMaxValue(30);
                break;
            case 11:
                wheelDays.setMaxValue(29);
                break;
            case 12:
                wheelDays.setMaxValue(30);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the year labels from distYears back up to the current year, along with the month
     * labels. The year wheel's range is reset to match the new labels.
     */
    public void setDistYearsToNow(int distYears) {
        long currentMillions = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String date = format.format(currentMillions);
        int maxYear = Integer.parseInt(date);
        // With distYears 10 and current year Y, the labels run from Y-10 to Y, which is 11
        // entries.
        int minYear = maxYear - distYears;
        years = new ArrayList<String>();
        for (int i = minYear; i <= maxYear; i++)
            years.add(String.valueOf(i) + "年");

        // The labels are cleared before the range changes so the picker never pairs the new range
        // with the old label array; this method neither sets the year index nor calls
        // dayWheelInit.
        wheelYears.setDisplayedValues(null);
        wheelYears.setMinValue(0);
        wheelYears.setMaxValue(years.size() - 1);
        wheelYears.setDisplayedValues(years.toArray(new String[] {}));
        months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++)
            months.add(String.valueOf(i) + "月");
        wheelMonths.setDisplayedValues(months.toArray(new String[] {}));
    }

    @Override
    public void dismiss() {
        // Resets the selection before the window closes, so reopening starts at 1985, January, day
        // 1 rather than the last choice.
        int yearItem = years.indexOf("1985年");
        wheelYears.setValue(yearItem);
        wheelMonths.setValue(0);
        // dayWheelInit rebuilds the day range for January of the reset year before the day is set.
        dayWheelInit();
        wheelDays.setValue(0);
        super.dismiss();
    }

    public void setDefault(int year, int month, int day) {
        String yearStr = year + "年";
        String monthStr = month + "月";
        String dayStr = day + "日";

        int yearIndex = years.indexOf(yearStr);
        int monthIndex = months.indexOf(monthStr);
        int dayIndex = days.indexOf(dayStr);
        if (yearIndex >= 0)
            wheelYears.setValue(yearIndex);
        if (monthIndex >= 0)
            wheelMonths.setValue(monthIndex);
        // The current day index is kept across dayWheelInit, which resets it, and is clamped to
        // the new month's max: index 30 (the 31st) moving to April becomes index 29, the 30th.
        int keepDay = wheelDays.getValue();
        dayWheelInit();
        wheelDays.setValue(Math.min(keepDay, wheelDays.getMaxValue()));
        // A day found among the labels replaces the clamped value; a year or month that isn't
        // found leaves that wheel unchanged.
        if (dayIndex >= 0)
            wheelDays.setValue(dayIndex);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    public interface CompleteListener {
        public void onComplete(String birth);
    }
}
