/*
 * Holds the app's two custom permission name strings, one of them for JPush messages.
 */
package com.nortezo.qqddapp;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.nortezo.qqddapp.permission.JPUSH_MESSAGE";
    public static final String RECEIVE_MSG = "com.nortezo.qqddapp.permission.RECEIVE_MSG";
  }
}
