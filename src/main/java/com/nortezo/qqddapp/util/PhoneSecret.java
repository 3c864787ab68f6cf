/*
 * Masks the middle four digits of a phone number, so 12345678901 becomes 123****8901; null or
 * shorter input comes back unchanged.
 */
package com.nortezo.qqddapp.util;

public class PhoneSecret {
    /**
     * 手机号中间四位显示为 *
     */
    public static String getSecretNumber(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
