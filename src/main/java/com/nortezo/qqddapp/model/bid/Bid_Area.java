/*
 * Holds one area level's name as a string.
 */
package com.nortezo.qqddapp.model.bid;

/**
 * 招标所在地区的一级：省、市、区
 */
public class Bid_Area {
    private String area_name;

    public String getArea_name() {
        return area_name;
    }
}
