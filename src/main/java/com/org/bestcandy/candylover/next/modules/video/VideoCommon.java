package com.org.bestcandy.candylover.next.modules.video;

/**
 * Watch time of the phone player, kept across its re-creation.
 */
public class VideoCommon {
    public static long totalTime = 0L;
}
