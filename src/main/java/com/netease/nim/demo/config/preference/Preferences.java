/*
 * Stores login, location and area-selection strings in one private SharedPreferences file named
 * "Demo". Every public getter or setter pair maps one key constant onto saveString or getString.
 * The file is reached through NimApplication.getContext, so any call made before the application's
 * onCreate fails with a NullPointerException. Getters return null for keys that were never
 * written.
 */
package com.netease.nim.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.demo.NimApplication;

/**
 * 登录信息、定位与所选地区，存在同一个 SharedPreferences 里
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";
    private static final String KEY_QD_USER_INFO = "qd_user_info";
    private static final String KEY_QD_LOCATION = "qd_location";
    private static final String KEY_CITY_NAME = "city_name";
    /**
     * The first, second and third area ids and city names use separate keys and are written
     * independently; nothing here keeps a level's id and name in step.
     */
    private static final String KEY_FIRST_AREA_ID = "first_area_id";
    private static final String KEY_SECOND_AREA_ID = "second_area_id";
    private static final String KEY_THIRD_AREA_ID = "third_area_id";
    private static final String KEY_FIRST_CITY_NAME = "first_city_name";
    private static final String KEY_SECOND_CITY_NAME = "second_city_name";
    private static final String KEY_THIRD_CITY_NAME = "third_city_name";

    public static void saveUserAccount(String account) {
        // Saving a null account removes the key, so getUserAccount returns null again.
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        // NimApplication reads this at start to fill DemoCache, and LoginActivity uses it to
        // prefill the account field.
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        // UserProfileSettingActivity sends this as a form field; a null token is sent as an empty
        // string by HTTPUtils.post.
        return getString(KEY_USER_TOKEN);
    }

    /** 登录接口返回的整段 JSON */
    public static void saveQdUserInfo(String info) {
        saveString(KEY_QD_USER_INFO, info);
    }

    public static String getQdUserInfo() {
        return getString(KEY_QD_USER_INFO);
    }

    /** 定位结果 JSON：latitude、longitude、nimaddress（含 cityname） */
    public static void saveQdLocation(String location) {
        saveString(KEY_QD_LOCATION, location);
    }

    public static String getQdLocation() {
        return getString(KEY_QD_LOCATION);
    }

    public static void saveCityName(String cityName) {
        // The city name here is stored apart from the cityname inside the saved location JSON;
        // saving one does not update the other.
        saveString(KEY_CITY_NAME, cityName);
    }

    public static String getCityName() {
        return getString(KEY_CITY_NAME);
    }

    public static void saveFirstAreaId(String id) {
        saveString(KEY_FIRST_AREA_ID, id);
    }

    public static String getFirstAreaId() {
        return getString(KEY_FIRST_AREA_ID);
    }

    public static void saveSecondAreaId(String id) {
        saveString(KEY_SECOND_AREA_ID, id);
    }

    public static String getSecondAreaId() {
        return getString(KEY_SECOND_AREA_ID);
    }

    public static void saveThirdAreaId(String id) {
        saveString(KEY_THIRD_AREA_ID, id);
    }

    public static String getThirdAreaId() {
        return getString(KEY_THIRD_AREA_ID);
    }

    public static void saveFirstCityName(String name) {
        saveString(KEY_FIRST_CITY_NAME, name);
    }

    public static String getFirstCityName() {
        return getString(KEY_FIRST_CITY_NAME);
    }

    public static void saveSecondCityName(String name) {
        saveString(KEY_SECOND_CITY_NAME, name);
    }

    public static String getSecondCityName() {
        return getString(KEY_SECOND_CITY_NAME);
    }

    public static void saveThirdCityName(String name) {
        saveString(KEY_THIRD_CITY_NAME, name);
    }

    public static String getThirdCityName() {
        return getString(KEY_THIRD_CITY_NAME);
    }

    private static void saveString(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background. With
        // putString, a null value removes the key.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        // null is the default, so callers must handle a missing value.
        return getSharedPreferences().getString(key, null);
    }

    /**
     * Package-private, so the classes in this package share the same "Demo" file.
     */
    static SharedPreferences getSharedPreferences() {
        return NimApplication.getContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }
}
