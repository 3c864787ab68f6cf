package com.nortezo.qqddapp.model;

/**
 * 用于第一次加载首页时开启定位
 */
public class Qd_First {
    /** qd_First_Location判断是否是第一次登陆首页 */
    public static boolean qd_First_Location=false;
}
