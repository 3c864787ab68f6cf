/*
 * Holds one location result: the coordinates plus the city name and address line looked up from
 * them. When built by NimLocationManager, the two strings are empty rather than null if they could
 * not be resolved.
 */
package com.netease.nim.demo.location.model;

/**
 * 一次定位结果：经纬度，以及由经纬度查得的城市名和地址
 */
public class NimLocation {
    private double latitude;
    private double longitude;
    private String cityName;
    private String addrStr;

    public NimLocation(double latitude, double longitude, String cityName, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityName = cityName;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
