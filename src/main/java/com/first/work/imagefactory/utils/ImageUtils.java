package com.first.work.imagefactory.utils;

import android.graphics.BitmapFactory;

/**
 * Bitmap decoding helpers.
 */
public class ImageUtils {

    /**
     * The power-of-two sample size that keeps the decoded image within maxNumOfPixels pixels and
     * its short side at least minSideLength (-1 means no limit).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upper = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int size = (minSideLength == -1 || upper < lower) ? lower : upper;
        int sample = 1;
        while (sample < size) {
            sample <<= 1;
        }
        if (sample > size && size == upper && (sample >> 1) >= lower) {
            sample >>= 1;
        }
        return sample;
    }
}
