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

    public Integer getHeight() {
        return height;
    }
}
