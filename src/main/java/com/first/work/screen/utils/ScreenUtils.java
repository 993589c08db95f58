package com.first.work.screen.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion, read from the display metrics.
 */
public class ScreenUtils {

    public static int WIDTH;
    public static int HEIGHT;
    private static float density;

    static {
        init(null);
    }

    /** Reads the metrics of the given context, or of the system when it is null. */
    public static void init(Context context) {
        DisplayMetrics dm = context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
        density = dm.density;
    }

    /** dp to pixels. */
    public static int toDip(int dp) {
        return (int) (dp * density + 0.5f);
    }
}
