package com.jalvidor.decorationapp.bean;

/**
 * Content version of one object type ("design" or "discover") from getObjVersions.
 */
public class ObjVersion {
    private String type;
    private int version;

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }
}
