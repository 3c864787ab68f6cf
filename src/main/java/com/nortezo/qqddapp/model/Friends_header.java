/*
 * Wraps one header image value from the server as a string.
 */
package com.nortezo.qqddapp.model;

/**
 * 装修圈头部背景图
 */
public class Friends_header {
    private String header;
}
