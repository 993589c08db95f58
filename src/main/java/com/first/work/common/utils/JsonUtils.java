package com.first.work.common.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON helpers on org.json and Gson.
 */
public class JsonUtils {

    /** The value of a top-level key as text; "" for a missing key, bad JSON or null input. */
    public static String parseJsonBykey(String json, String key) {
        try {
            JSONObject obj = new JSONObject(json);
            return obj.has(key) ? obj.get(key).toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static <T> T parseBean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }
}
