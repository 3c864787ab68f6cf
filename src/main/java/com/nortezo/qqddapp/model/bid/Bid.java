/*
 * One tender record. It implements Serializable, and every field is a string, including the min
 * and max amounts and the area. Only orderSn uses a different JSON key name.
 */
package com.nortezo.qqddapp.model.bid;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一条招标
 */
public class Bid implements Serializable {
    private String id;
    /**
     * Gson reads the key order_sn into orderSn; the field can be renamed freely, but the
     * annotation value must match the server key.
     */
    @SerializedName("order_sn")
    private String orderSn;
    private String area;
    private String address;
    private String type;
    /**
     * Both bounds are text, so a numeric range check needs parsing first.
     */
    private String maxmoney;
    private String minmoney;
    private String buff;
    private String area_name;
    private String residence;

    public String getId() {
        return id;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public String getMaxmoney() {
        return maxmoney;
    }

    public String getMinmoney() {
        return minmoney;
    }

    public String getBuff() {
        return buff;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getResidence() {
        return residence;
    }
}
