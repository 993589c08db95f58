/*
 * Shows a full-width dialog along the bottom edge with three wheels for picking a year, month and
 * day, and reports the choice as a yyyy-MM-dd string. Each wheel's value is an index into a list
 * of labels with a suffix, and the number is recovered by stripping the label's last character.
 * dayWheelInit rebuilds the day wheel whenever the year or month changes, limiting it to that
 * month's length, leap years included. dismiss resets all wheels, so the dialog reopens at the
 * default date unless setDefault is called.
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

import com.org.bestcandy.candylover.next.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class SetDateDialog_NumberPicker extends Dialog{

    private static final String Tag = SetDateDialog_NumberPicker.class.getSimpleName();
    private View rootView;
    private View view_sure;
    private NumberPicker wheelYears,wheelMonths,wheelDays;
    private Context context;
    /**
     * Label lists backing the wheels; a wheel's value is an index into its list, not the year,
     * month or day itself.
     */
    private ArrayList<String> years,months,days;
    private Button btnCancel,btnComplete;

    public interface CompleteListener {
        void onComplete(String birthday);
    }

    private CompleteListener listener;

    public SetDateDialog_NumberPicker(Context context) {
        super(context);
        this.context = context;
        // themeInit must come first: requestFeature is only allowed before setContentView, which
        // lazyInit calls.
        themeInit();
        lazyInit();
    }

    private void themeInit() {
        getWindow().setGravity(Gravity.CENTER);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @SuppressWarnings("deprecation")
	private void lazyInit() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_set_birthday_numberpicker, null);
        setContentView(rootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Overrides the CENTER gravity set in themeInit; with the width set to the screen width,
        // the dialog spans the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        params.width = screenWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        
        wheelYears = ((NumberPicker)rootView.findViewById(R.id.np_year));
        wheelYears.getChildAt(0).setFocusable(false);

        wheelMonths = ((NumberPicker)rootView.findViewById(R.id.np_month));
        wheelMonths.getChildAt(0).setFocusable(false);
        
        wheelDays = ((NumberPicker)rootView.findViewById(R.id.np_day));
        // Overwritten when dayWheelInit sets index 0 further down.
        wheelDays.setValue(5);
        wheelDays.getChildAt(0).setFocusable(false);

 
        
        view_sure =  rootView.findViewById(R.id.view_sure);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btnComplete = (Button) rootView.findViewById(R.id.btn_complete);

        //获取当前年份
        long currentMillions = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String date = format.format(currentMillions);
        // With the current year Y, the list runs from Y-100 to Y: 101 labels, with index 0 the
        // oldest year.
        int maxYear = Integer.parseInt(date);
        int minYear = maxYear - 100;
        //Years
        years = new ArrayList<>();
        for (int i = minYear; i <= maxYear; i++) {
        	 years.add(String.valueOf(i) + "年");
        }
        // The initial selection is the label 1955年; dismiss repeats the same lookup.
        int yearItem = years.indexOf("1955年");
        wheelYears.setDisplayedValues(years.toArray(new String[0]));
        wheelYears.setMinValue(0);
        wheelYears.setMaxValue(years.size() - 1);
        wheelYears.setValue(yearItem);
        //months
        months = new ArrayList<>();
        for (int i = 1; i <=12; i++) {
            months.add(String.valueOf(i) + "月");
        }
        wheelMonths.setDisplayedValues(months.toArray(new String[0]));
        wheelMonths.setMinValue(0);
        wheelMonths.setMaxValue(months.size() - 1);
        wheelMonths.setValue(0);
        //days
        dayWheelInit();
        
        // Any year or month change rebuilds the day wheel, which also moves the day back to 1日.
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
                SetDateDialog_NumberPicker.this.dismiss();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	

                // Each label loses its last character (年, 月 or 日) before parsing, e.g. month index
                // 2 → "3月" → 3.
                String yearStr = years.get(wheelYears.getValue());
                yearStr = yearStr.substring(0, yearStr.length()-1);
                String monthStr = months.get(wheelMonths.getValue());
                monthStr = monthStr.substring(0,monthStr.length()-1);
                String dayStr = days.get(wheelDays.getValue());
                dayStr = dayStr.substring(0,dayStr.length()-1);

                int year = Integer.parseInt(yearStr);
                int month = Integer.parseInt(monthStr);
                int day = Integer.parseInt(dayStr);

                String birth = null;
            	
                // Month and day are zero-padded to two digits, so month 3 and day 7 give "-03-07".
                if(month < 10){
                	birth = year+"-0"+month;
                }else {
                	birth = year +"-"+month;
                }
                
                if(day < 10){
                	birth = birth + "-0"+day;
                }else {
                	birth = birth + "-"+day;
                }
                // The values are read before dismiss because dismiss resets every wheel; the
                // listener gets the date built from the values read above.
                SetDateDialog_NumberPicker.this.dismiss();
                if(listener!=null){
                    listener.onComplete(birth);
                }
            }
        });
    }


    /**
     * Rebuilds the day labels, always 1日 to 31日, and sets the max index to the month's length
     * minus one.
     */
    private void dayWheelInit(){
    	String yearStr = years.get(wheelYears.getValue());
    	int year = Integer.parseInt(yearStr.substring(0,yearStr.length()-1));
    	boolean isLun = false;
    	// Gregorian leap rule: a century year is a leap year only if divisible by 400, and any
    	// other year if divisible by 4. For example, 1900 % 400 = 300, so it is not a leap year,
    	// while 2000 is.
    	int yu = year%100;
    	if( yu==0){
    		if(year%400 == 0) {
    			isLun = true;
			}
		}else if(year%4==0) {
		isLun = true;
	}
    	
    	String monthStr = months.get(wheelMonths.getValue());
    	int month = Integer.parseInt(monthStr.substring(0,monthStr.length()-1));
    	
        days = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            days.add(String.valueOf( i+"日"));
        }
        wheelDays.setDisplayedValues(days.toArray(new String[0]));
        wheelDays.setMinValue(0);
        // The day goes back to index 0 before the max is lowered, so it never exceeds the new
        // range. A caller that wants to keep the day must restore it afterwards, as setDefault
        // does.
        wheelDays.setValue(0);
        // Max index = days in month − 1: 30 for 31-day months, 29 for 30-day months, and 28 or 27
        // for February in leap and other years.
        switch (month) {
		case 1:
			wheelDays.setMaxValue(30);
			break;
		case 2:
			if(isLun){
				wheelDays.setMaxValue(28);
			}else {
				wheelDays.setMaxValue(27);
			}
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
     * 时间轴的第一个时间是 distYears年前
     */
    public void setDistYearsToNow(int distYears){
    	long currentMillions = System.currentTimeMillis();
    	SimpleDateFormat format = new SimpleDateFormat("yyyy");
    	String date = format.format(currentMillions);
    	int maxYear = Integer.parseInt(date);
    	// For distYears = 100 this gives the same range that lazyInit builds.
    	int minYear = maxYear - distYears;
    	//年
    	years = new ArrayList<>();
    	for (int i = minYear; i <= maxYear; i++) {
    		years.add(String.valueOf(i) + "年");
    	}
    	// The labels are replaced and the max index follows the new label count. The min stays as set in lazyInit.
    	wheelYears.setDisplayedValues(null);
    	wheelYears.setMaxValue(years.size() - 1);
    	// The selected index is left as it is, so the year shown under it now comes from the new
    	// list.
    	wheelYears.setDisplayedValues(years.toArray(new String[0]));
    	//月
        months = new ArrayList<>();
        for (int i = 1; i <=12; i++) {
            months.add(String.valueOf(i) + "月");
        }
        wheelMonths.setDisplayedValues(months.toArray(new String[0]));
    	
    }

    @Override
    public void dismiss() {
        // Restores the defaults shown on first open: year label 1955年, January, and the first day;
        // dayWheelInit rebuilds the days for January.
        int yearItem = years.indexOf("1955年");
        wheelYears.setValue(yearItem);
        wheelMonths.setValue(0);
        dayWheelInit();
        wheelDays.setValue(0);
        super.dismiss();
    }

    /**
     * Selects the given date on the wheels; any part whose label is not in the lists is left
     * unchanged. month is 1-based, like the labels.
     */
    public void setDefault(int year, int month, int day){
    	
    	String yearStr = year + "年";
    	String monthStr = month+"月";
    	String dayStr = day+"日";
    	
        // days is read before dayWheelInit replaces it, which gives the same index because the day
        // labels are always 1日 to 31日.
        int yearIndex =years.indexOf(yearStr);
        int monthIndex = months.indexOf(monthStr);
        int dayIndex = days.indexOf(dayStr);
        if(yearIndex>=0){
        	wheelYears.setValue(yearIndex);
        }
        if(monthIndex>=0){
        	wheelMonths.setValue(monthIndex);
        }
        // dayWheelInit resets the day to index 0, so the current day is saved and put back,
        // clamped to the new month's length; e.g. day index 30 with February in a non-leap year
        // becomes 27.
        int dayValue = wheelDays.getValue();
        dayWheelInit();
        wheelDays.setValue(Math.min(dayValue, wheelDays.getMaxValue()));
        // The requested day is applied only if it fits the selected month; setDefault(y, 2, 30)
        // keeps the clamped day instead.
        if(dayIndex>=0 && dayIndex<=wheelDays.getMaxValue()){
        	wheelDays.setValue(dayIndex);
        }
        
    }

    /**
     * Only one listener is held; a later call replaces it, and null means no callback.
     */
    public void setCompleteListener(CompleteListener listener){
        this.listener = listener;
    }


}
