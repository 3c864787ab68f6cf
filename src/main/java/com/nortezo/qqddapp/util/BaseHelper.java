/*
 * Parses a string into an org.json JSONObject and returns an empty object instead of failing when
 * the text is not valid JSON.
 */
package com.nortezo.qqddapp.util;

import org.json.JSONObject;

/**
 * 连连支付返回结果的解析
 */
public class BaseHelper {

    /**
     * 字符串转 JSON，解析失败时返回空对象
     */
    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
