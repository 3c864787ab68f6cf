package com.nortezo.qqddapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nortezo.qqddapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final String GIT_REVISION = "d2666a2";
  public static final String BUILD_DATE = "2017-7-27 15:33:37";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "2.4.1";
}
