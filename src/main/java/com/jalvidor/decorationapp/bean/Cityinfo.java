package com.jalvidor.decorationapp.bean;

/**
 * One picker entry of area.json: the shown text and its region value.
 */
public class Cityinfo {
    private String text;
    private String value;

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

}
