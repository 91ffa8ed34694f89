/*
 * Holds one hot region as a key and label pair: regionId identifies the region, regionName is the
 * text shown.
 */
package com.jalvidor.decorationapp.bean;

/**
 * A hot region {regionId, regionName} of getHotRegionList.
 */
public class HotCityBean {
    private String regionId;
    private String regionName;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

}
