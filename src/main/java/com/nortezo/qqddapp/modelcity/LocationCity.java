/*
 * Pairs an area id with its name. Unlike the other beans, both fields have setters, so it can be
 * built in code as well as mapped.
 */
package com.nortezo.qqddapp.modelcity;

public class LocationCity {

    /**
     * areaId : 1
     * areaName : 北京
     */

    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
