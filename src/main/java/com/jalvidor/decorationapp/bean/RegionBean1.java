package com.jalvidor.decorationapp.bean;

import java.util.List;

/**
 * A region of the server region list {id, name, childList}, filled by JSONHelper.
 */
public class RegionBean1 {
    private String id;
    private String name;
    private List<RegionBean1> childList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RegionBean1> getChildList() {
        return childList;
    }
}
