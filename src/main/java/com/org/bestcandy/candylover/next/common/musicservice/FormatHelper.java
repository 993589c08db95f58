package com.org.bestcandy.candylover.next.common.musicservice;

/**
 * Formatting help class
 * 
 */
public class FormatHelper {
    /**
     * Format to form of: minutes: seconds
     * 
     * @param milliseconds
     *            the time in unit of milliseconds
     * @return form as minutes:seconds
     */
    public static String formatDuration(int milliseconds) {

        // Time is truncated to whole seconds and minutes are not capped, e.g. 3725000 ms gives
        // "62:05".
        int seconds = milliseconds / 1000;
        int second = seconds % 60;
        int minute = seconds / 60;

        String durationText = (minute >= 10 ? minute : "0" + minute) + ":"
                + (second >= 10 ? second : "0" + second);

        return durationText;
    }

    /**
     * Format title, if it's too long, just cut it
     * 
     * @param title
     * @param maxLength
     *            maximum length
     * @return title that has been formatting
     */
    public static String formatTitle(String title, int maxLength) {
        // Keeps at most maxLength characters; "..." is added only when text was cut, so the result
        // can be maxLength + 3 long.
        int length = title.length() < maxLength ? title.length() : maxLength;
        String result = title.substring(0, length);
        if (length < title.length()) {
            result += "...";
        }
        return result;
    }
}
