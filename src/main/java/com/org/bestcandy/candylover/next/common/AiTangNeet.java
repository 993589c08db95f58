/*
 * Builds every server endpoint as a fixed path appended to one base URL. The base is read from the
 * system property candy.server on each call, with a local default. The nested classes hold only
 * the JSON key strings that go into request bodies, grouped under names that mostly match the
 * getters. getToken reads the login token from SharedPreferencesUtils, so that class must have
 * been opened first.
 */
package com.org.bestcandy.candylover.next.common;

import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.org.bestcandy.candylover.next.common.sp.SP;

/**
 * The server's endpoints and the JSON keys of their request bodies. Every URL is built from one
 * setting, the system property "candy.server" (the server's base URL), which defaults to this
 * machine.
 */
public class AiTangNeet {

    public static final String SERVER_PROPERTY = "candy.server";
    /**
     * The loopback address on port 8080. On a device this points at the device itself, so reaching
     * another server needs the property set.
     */
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    /**
     * Adds one slash between base and path when the base lacks one. Base "api" with path "login"
     * gives "api/login", and base "api/" gives the same. The path is never checked for a leading
     * slash.
     */
    private static String url(String path) {
        // Read on every call with nothing cached, so a changed property takes effect at the next
        // getter call. An unset property yields DEFAULT_SERVER.
        String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return (base.endsWith("/") ? base : base + "/") + path;
    }

    /** The stored login token. */
    public static String getToken() {
        // Needs SharedPreferencesUtils.getSharedPreferences to have returned non-null first; until
        // then its sp is null and this throws a NullPointerException. A token never stored reads
        // as "".
        return SharedPreferencesUtils.getString(SP.token);
    }

    /**
     * Each getter returns the base plus one fixed path, and the path string is what the server
     * sees. It differs from the getter name in several cases: getBingLi uses medicalRecord,
     * getCoiUsed uses coinsUsed, getQianDao uses signIn and getCountNum uses downloadCount.
     */
    public static String getUpdate() {
        return url("update");
    }

    public static String getVerificationCode() {
        return url("verificationCode");
    }

    public static String getLoadUrl() {
        return url("login");
    }

    public static String getAutoLogin() {
        return url("autoLogin");
    }

    public static String getLoginOut() {
        return url("logout");
    }

    public static String getOffLine() {
        return url("offline");
    }

    public static String getUserInfo() {
        return url("userInfo");
    }

    public static String getSex() {
        return url("sex");
    }

    public static String getBirth() {
        return url("birth");
    }

    public static String getArea() {
        return url("area");
    }

    public static String getName() {
        return url("name");
    }

    public static String getHead() {
        return url("head");
    }

    public static String getAllInfo() {
        return url("allInfo");
    }

    public static String getHeightWeightData() {
        return url("heightWeightData");
    }

    public static String getHeightWeight() {
        return url("heightWeight");
    }

    public static String getBloodPressureData() {
        return url("bloodPressureData");
    }

    public static String getBloodPressure() {
        return url("bloodPressure");
    }

    public static String getBloodGlucoseData() {
        return url("bloodGlucoseData");
    }

    public static String getBloodGlucose() {
        return url("bloodGlucose");
    }

    public static String getMovementData() {
        return url("movementData");
    }

    public static String getMovement() {
        return url("movement");
    }

    public static String getBingLi() {
        return url("medicalRecord");
    }

    public static String getOrder() {
        return url("order");
    }

    public static String getDeliveryRecord() {
        return url("deliveryRecord");
    }

    public static String getAddComment() {
        return url("addComment");
    }

    public static String getCoiUsed() {
        return url("coinsUsed");
    }

    public static String getQianDao() {
        return url("signIn");
    }

    public static String getMessage() {
        return url("message");
    }

    public static String getReadMessage() {
        return url("readMessage");
    }

    public static String getJiangLi() {
        return url("reward");
    }

    public static String getMVReport() {
        return url("playReport");
    }

    public static String getPhoneCall() {
        return url("phoneCall");
    }

    public static String getCountNum() {
        return url("downloadCount");
    }

    public static String getMusic() {
        return url("audioList");
    }

    public static String getVideo() {
        return url("videoList");
    }

    public static String getMarket() {
        return url("healthyList");
    }

    public static String getLocal() {
        return url("location");
    }

    /**
     * Every constant in the nested classes has the same text as its field name. Renaming a key on
     * the wire means changing the string, not the field.
     */
    public static class AddComment {
        public static final String clerkComment = "clerkComment";
        public static final String goodsCommentList = "goodsCommentList";
        public static final String orderComment = "orderComment";
        public static final String orderId = "orderId";
    }

    public static class Area {
        public static final String city = "city";
        public static final String district = "district";
        public static final String province = "province";
    }

    public static class BingLi {
        public static final String recordId = "recordId";
    }

    public static class Birth {
        public static final String birthday = "birthday";
    }

    /**
     * BloodGlucose, BloodPressure and HeightWeight all hold the same "date" text. A value from any
     * of them gives the same key in a body.
     */
    public static class BloodGlucose {
        public static final String date = "date";
    }

    public static class BloodPressure {
        public static final String date = "date";
    }

    public static class CounNum {
        public static final String appVersion = "appVersion";
        public static final String date = "date";
        public static final String device = "device";
        public static final String deviceVersion = "deviceVersion";
        public static final String downloadTimes = "downloadTimes";
        public static final String mediaId = "mediaId";
        public static final String mediaType = "mediaType";
    }

    public static class DeliveryRecord {
        public static final String orderId = "orderId";
    }

    /**
     * FenYe has no getter of the same name, and nothing here ties its pageNo and pageSize keys to
     * one URL.
     */
    public static class FenYe {
        public static final String pageNo = "pageNo";
        public static final String pageSize = "pageSize";
    }

    public static class HeightWeight {
        public static final String date = "date";
    }

    public static class JiangLi {
        public static final String date = "date";
        public static final String goldCoins = "goldCoins";
        public static final String ruleId = "ruleId";
        public static final String type = "type";
    }

    public static class LoadAndCode {
        public static final String mobilePhone = "mobilePhone";
        public static final String type = "type";
        public static final String verificationCode = "verificationCode";
    }

    public static class Local {
        public static final String latitude = "latitude";
        public static final String longitude = "longitude";
    }

    public static class MVReport {
        public static final String appVersion = "appVersion";
        public static final String date = "date";
        public static final String device = "device";
        public static final String deviceVersion = "deviceVersion";
        public static final String mediaId = "mediaId";
        public static final String mediaType = "mediaType";
        public static final String playTimes = "playTimes";
        public static final String watchTime = "watchTime";
    }

    public static class Movement {
        public static final String calories = "calories";
        public static final String date = "date";
        public static final String remark = "remark";
        public static final String ruleId = "ruleId";
        public static final String steps = "steps";
    }

    public static class Name {
        public static final String name = "name";
    }

    public static class PhoneCall {
        public static final String callSuccess = "callSuccess";
        public static final String date = "date";
        public static final String videoId = "videoId";
    }

    public static class QianDao {
        public static final String clerkUserId = "clerkUserId";
    }

    public static class ReadMessage {
        public static final String messageId = "messageId";
    }

    public static class Sex {
        public static final String sex = "sex";
    }

    public static class Token {
        public static final String token = "token";
    }
}
