/*
 * Carries one furniture line of a scene as read from the scene's furLists text; price stays text,
 * so any sum or comparison first needs a number parse.
 */
package com.jalvidor.decorationapp.bean;

/**
 * One furniture row {name, style, price} of a scene.
 */
public class FurListDesignBean {
    private String name;
    private String style;
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
