package com.jalvidor.decorationapp.bean;

/**
 * One picker entry of the server region list: the shown city_name and its region id.
 */
public class Cityinfo1 {
    private String city_name;
    private String id;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
