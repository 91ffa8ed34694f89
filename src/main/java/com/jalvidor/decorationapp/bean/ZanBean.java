package com.jalvidor.decorationapp.bean;

/**
 * A liked picture of getMemberUpvote, filled by JSONHelper. width and height may be missing (null).
 * businessType is set by the list: "1" a long picture, "0" a half-width one.
 */
public class ZanBean {
    private String id;
    private String name;
    private String type;
    private String diagram;
    private String smallDiagram;
    private String d2Url;
    private String d3Url;
    private String url;
    private Integer width;
    private Integer height;
    private String businessType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDiagram() {
        return diagram;
    }

    public String getSmallDiagram() {
        return smallDiagram;
    }

    public String getD2Url() {
        return d2Url;
    }

    public String getD3Url() {
        return d3Url;
    }

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
