package com.jalvidor.decorationapp.bean;

/**
 * An attached picture; its width and height may be missing (null).
 */
public class Attachment {
    private Integer width;
    private Integer height;

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

}
