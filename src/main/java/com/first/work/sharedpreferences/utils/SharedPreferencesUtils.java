/*
 * Wraps one SharedPreferences instance, cached in static state, behind typed save and read helpers
 * for int, float, String and boolean values, plus clear and remove. getSharedPreferences must run
 * first, because every other method uses sp directly and throws NullPointerException while it is
 * null. Each write calls commit, which saves synchronously.
 */
package com.first.work.sharedpreferences.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static SharedPreferences sp;
    private static Context mContext;
    private static String mName;

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        try {
            mContext = context;
            mName = name;
            // Only the first successful call opens the file; later calls keep the cached instance
            // even when they pass a different name.
            if (sp == null) {
                sp = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
            }
            return sp;
        } catch (Exception e) {

        }
        // Reached only if opening the preferences threw.
        return null;
    }

    /**
     * 存储int型数据到文件中
     */
    public static void saveint(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    /**
     * 存储float型数据到文件中
     */
    public static void savefloat(String key, float value) {
        sp.edit().putFloat(key, value).commit();
    }

    /**
     * 从文件中读出存储的int型数据
     */
    public static int getint(String key) {
        // -1 means the key is absent, which CandyApplication uses for its first-run flag.
        return sp.getInt(key, -1);
    }

    /**
     * 从文件中读出存储的float型数据
     */
    public static float getfloat(String key) {
        // An absent key reads as 1.0.
        return sp.getFloat(key, (float) 1.0);
    }

    /**
     * String类型维护存储数据
     */
    /**
     * 存储String 型数据到文件中
     */
    public static void saveString(String key, String s) {
        sp.edit().putString(key, s).commit();
    }

    /**
     * 从文件中读出存储的String型数据
     */
    public static String getString(String key) {
        return sp.getString(key, "");
    }
    /**
     * Boolean类型维护存储数据
     */
    /**
     * 存储boolean型数据到文件中
     */
    public static void saveBoolean(String key, boolean bool) {
        sp.edit().putBoolean(key, bool).commit();
    }

    /**
     * 从文件中读出存储的boolean型数据
     */
    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * 清空本地SharedPreferences存储的数据
     */
    public static void clear() {
        sp.edit().clear().commit();
    }

    /**
     * 移除本地SharedPreferences存储的某一条数据
     */
    public static void romove(String key) {
        sp.edit().remove(key).commit();
    }
}
