package com.jalvidor.decorationapp.bean;

/**
 * The app version from getVersion: buildingVersion is the version code, version the name,
 * lowest the oldest code still allowed, tip the update text and url the APK.
 */
public class Version {
    private int buildingVersion;
    private String version;
    private int lowest;
    private String tip;
    private String url;

    public int getBuildingVersion() {
        return buildingVersion;
    }

    public String getVersion() {
        return version;
    }

    public int getLowest() {
        return lowest;
    }

    public String getTip() {
        return tip;
    }

    public String getUrl() {
        return url;
    }
}
