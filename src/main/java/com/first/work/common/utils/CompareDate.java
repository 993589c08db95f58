package com.first.work.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Compares two "yyyy-MM-dd HH:mm:ss" dates, newest first.
 */
public class CompareDate {

    /** -1 when d1 is later than d2, 1 when earlier, 0 when equal or unreadable. */
    public static int compare_date(String d1, String d2) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            long t1 = df.parse(d1).getTime();
            long t2 = df.parse(d2).getTime();
            return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
