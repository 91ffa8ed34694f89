package com.jalvidor.decorationapp.bean;

import java.util.List;

/**
 * A region of assets/area.json {text, value, children}; children is null or empty at the
 * last level.
 */
public class RegionBean {
    private String text;
    private String value;
    private List<RegionBean> children;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<RegionBean> getChildren() {
        return children;
    }
}
