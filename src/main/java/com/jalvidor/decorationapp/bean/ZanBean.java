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

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiagram() {
        return diagram;
    }

    public void setDiagram(String diagram) {
        this.diagram = diagram;
    }

    public String getSmallDiagram() {
        return smallDiagram;
    }

    public void setSmallDiagram(String smallDiagram) {
        this.smallDiagram = smallDiagram;
    }

    public String getD2Url() {
        return d2Url;
    }

    public void setD2Url(String d2Url) {
        this.d2Url = d2Url;
    }

    public String getD3Url() {
        return d3Url;
    }

    public void setD3Url(String d3Url) {
        this.d3Url = d3Url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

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

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

}
