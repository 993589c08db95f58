/*
 * Decides from the device clock whether scheduled media may play now, or whether it should still
 * be kept. Absolute bounds are parsed as "yyyy-MM-dd HH:mm" through one shared formatter. Daily
 * bounds are read as "HH:mm:ss" and placed on today's date, and weekdays are matched as strings
 * numbered Monday 1 to Sunday 7.
 */
package com.org.bestcandy.candylover.next.modules.market.logic;

import com.first.work.common.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ValidTimeUtils {

	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	private ValidTimeUtils() {
	}

	/**
	 * Empty absolute bounds or a null or empty week list mean no restriction, so true is returned
	 * at once; otherwise the absolute range, then the weekday, then the daily window must all
	 * pass.
	 */
	public static boolean isTimeValid(String startTime, String endTime, ArrayList<String> validWeek,String dayStart,
			String dayEnd) {
		if (StringUtils.isEmpty(startTime)
				|| StringUtils.isEmpty(endTime)
				|| validWeek == null || validWeek.size() == 0) {
			return true;
		}
		long currentMillions = System.currentTimeMillis();
		long startMillions = -1;
		long endMillions = -1;
		if (!StringUtils.isEmpty(startTime))
			startMillions = getValidTimeMillions(startTime);
		if (!StringUtils.isEmpty(endTime))
			endMillions = getValidTimeMillions(endTime);
		// A bound that failed to parse is -1, and the check then treats it as open.
		if ((currentMillions >= startMillions || startMillions == -1)
				&& (currentMillions <= endMillions || endMillions == -1)) {
		} else {
			return false;
		}
		int currentWeek = getCurrentWeekDay();
		if (validWeek != null && validWeek.size() != 0) {
			if (!validWeek.contains("" + currentWeek))
				return false;
		}
		long dayStartM=-1,dayEndM=-1;
		if (!StringUtils.isEmpty(dayStart))
			dayStartM = getValidDayTimeMillions(dayStart);
		if (!StringUtils.isEmpty(dayEnd))
			dayEndM = getValidDayTimeMillions(dayEnd);
		if ((currentMillions >= dayStartM || dayStartM == -1)
				&& (currentMillions <= dayEndM || dayEndM == -1)) {
		} else {
			return false;
		}
		
		return true;
	}
	/**
	 * Unlike the five-argument form, an empty week list does not return early; it only skips the
	 * weekday test, so the daily window still decides.
	 */
	public static boolean isTimeValid(ArrayList<String> validWeek,String dayStart,
			String dayEnd) {
		if (StringUtils.isEmpty(dayStart)
				|| StringUtils.isEmpty(dayEnd)
				|| validWeek == null) {
			return true;
		}
		long currentMillions = System.currentTimeMillis();
		int currentWeek = getCurrentWeekDay();
		if (validWeek != null && validWeek.size() != 0) {
			if (!validWeek.contains("" + currentWeek))
				return false;
		}
		long dayStartM = -1, dayEndM = -1;
		if (!StringUtils.isEmpty(dayStart))
			dayStartM = getValidDayTimeMillions(dayStart);
		if (!StringUtils.isEmpty(dayEnd))
			dayEndM = getValidDayTimeMillions(dayEnd);
		if ((currentMillions >= dayStartM || dayStartM == -1)
				&& (currentMillions <= dayEndM || dayEndM == -1)) {
		} else {
			return false;
		}

		return true;
	}
	/**
	 * The text needs three colon-separated numbers, so "08:30" lacks seconds and throws.
	 * "08:30:15" gives today at 08:30:15.000 local time.
	 */
	protected static long getValidDayTimeMillions(String time) {
		String[] times = time
				.split(":");
		int hour = Integer.parseInt(times[0]);
		int min = Integer.parseInt(times[1]);
		int sec=Integer.parseInt(times[2]);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, sec);
		long timeMillis = calendar.getTimeInMillis();
		return timeMillis;
	}

	/**
	 * Returns true when now lies within the inclusive range or either bound is empty; an
	 * unparsable end becomes -1 and gives false.
	 */
	public static boolean isTimeDelete(String startTime, String endTime) {
		if (StringUtils.isEmpty(startTime)
				|| StringUtils.isEmpty(endTime)) {
			return true;
		}
		long currentMillions = System.currentTimeMillis();
		long startMillions = getValidTimeMillions(startTime);
		long endMillions = getValidTimeMillions(endTime);
		if (currentMillions < startMillions || currentMillions > endMillions) {
			return false;
		}
		return true;
	}

	protected static long getValidTimeMillions(String time) {
		try {
			Date date = sdf.parse(time);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1;
	}

	protected static int getCurrentWeekDay() {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7; subtracting one gives Monday 1, and Sunday
		// drops to 0 and is moved to 7.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		day--;
		if (day == 0) {
			day = 7;
		}
		return day;
	}

}
