/*
 * Formats the current moment, or an epoch-millisecond value, as text with fixed patterns, parses
 * two of those patterns back into milliseconds, and extracts year, month or day strings from free
 * text with regular expressions. Formatting and parsing use shared static SimpleDateFormat objects
 * in the default time zone and locale. The getDate methods walk one ordered list of patterns and
 * return a group from the first pattern that matches.
 */
package com.org.bestcandy.candylover.next.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间辅助类
 *
 */
public class TimeUtils {
    static private SimpleDateFormat sdf_detail = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static private SimpleDateFormat sdf_simple = new SimpleDateFormat("yyyy-MM-dd");
    static private SimpleDateFormat sdf_simple_cn = new SimpleDateFormat("MM月dd日HH:mm");
    static private SimpleDateFormat sdf_simple2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    static private SimpleDateFormat sdf_simple3 = new SimpleDateFormat("yyyy/MM/dd");
    static private Pattern ymdp_one = Pattern.compile("([0-9]+)/([0-9]{1,2})/([0-9]{1,2})");
    static private Pattern ymdp_four = Pattern.compile("([0-9]+)\\/([0-9]{1,2})\\/([0-9]{1,2})");
    static private Pattern ymdp_two = Pattern.compile("([0-9]+)-([0-9]{1,2})-([0-9]{1,2})");
    static private Pattern ymdp_three = Pattern.compile("([0-9]+):([0-9]{1,2}):([0-9]{1,2})");
    /**
     * Order matters: slash dates are tried before dash dates and the colon time pattern comes
     * last, so a string holding both a date and a time yields the date parts.
     */
    static private ArrayList<Pattern> ymdps = new ArrayList<Pattern>() {{
        add(ymdp_one);
        add(ymdp_four);
        add(ymdp_two);
        add(ymdp_three);
    }};


    public static String currentTimeSimple() {
        Date d = new Date();
        String timeStr = sdf_simple.format(d);
        return timeStr;
    }

    public static String currentTimeDetail() {
        Date d = new Date();
        String timeStr = sdf_detail.format(d);
        return timeStr;
    }

    public static String currentTimeSimple(long millions) {
        Date date = new Date(millions);
        String timeStr = sdf_simple.format(date);
        return timeStr;
    }

    public static String currentTimeSimple2(long millions) {
        Date date = new Date(millions);
        String timeStr = sdf_simple3.format(date);
        return timeStr;
    }

    public static String currentTimeDetailCn(String date) {
        return null;
    }

    public static int currentYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return year;
    }

    public static int currentMonth() {
        // Calendar.MONTH counts January as 0, so 1 is added to give 1 to 12.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        return month;
    }

    public static int currentDay() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return day;
    }

    public static int currentHour() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    public static int currentMinutes() {
        int minutes = Calendar.getInstance().get(Calendar.MINUTE);
        return minutes;
    }

    public static int currentSeconds() {
        int seconds = Calendar.getInstance().get(Calendar.SECOND);
        return seconds;
    }

    public static long convertSimple(String date) {
        long time;
        try {
            // parse reads from the start of the string and ignores trailing text, so a value with
            // a time after the date still parses, to local midnight of that day.
            Date d = sdf_simple.parse(date);
            time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // -1 marks a failed parse, so callers must test for it before using the value as a
            // time.
            time = -1;
        }
        return time;
    }

    public static String getDateYear(String date) {
        // find searches anywhere in the text, so surrounding words do not stop a match, and the
        // first pattern that matches wins.
        for (Pattern p : ymdps) {
            Matcher matcher = p.matcher(date);
            if (matcher.find()) {
                // Group 1 is the digits before the first separator; when the text holds only a
                // time such as 12:05:09, the colon pattern matches and 12 is returned.
                return matcher.group(1);
            }
        }
        return null;
    }

    public static String getDateMonth(String date) {
        for (Pattern p : ymdps) {
            Matcher matcher = p.matcher(date);
            if (matcher.find()) {
                // Digits are returned as written, so a zero-padded month stays "03" and is not
                // converted to a number.
                return matcher.group(2);
            }
        }
        return null;
    }

    public static String getDateDetail2(long millions) {
        Date date = new Date(millions);
        // Seconds are dropped, so a value formatted here and read back by convertDetail2 lands on
        // the start of its minute.
        String timeStr = sdf_simple2.format(date);
        return timeStr;
    }

    public static long convertDetail2(String date) {
        long time;
        try {
            Date d = sdf_simple2.parse(date);
            time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Uses the same -1 failure value as convertSimple.
            time = -1;
        }
        return time;
    }

    public static String getDateDay(String date) {
        for (Pattern p : ymdps) {
            Matcher matcher = p.matcher(date);
            if (matcher.find()) {
                // Group 3 is the last one or two digits; for a time-only string, that is the
                // seconds.
                return matcher.group(3);
            }
        }
        return null;
    }


}
