/*
 * Holds one design picture as listed by the server: names, picture paths, counters, the member's
 * like flag and links to 2D and 3D views and share text. Only fields with setters can be changed
 * here; width, height, buildingId, d2Url, d3Url, relationId and the share texts have getters only,
 * so they keep what parsing filled in. DesignApartBeen extends this class and reaches these
 * private fields only through the accessors.
 */
package com.jalvidor.decorationapp.bean;

/**
 * A design picture of getPicList / designPage / getMyAddDesignPage. cot counts likes, cou views;
 * voteFlag is 1 when the member liked it. width and height may be missing (null).
 * businessType is set by the lists: "1" a long (full-width) picture, "0" a half-width one.
 */
public class DesignBeen {
    private String id;
    private String name;
    private String smallDiagram;
    private String type;
    private String url;
    private int cot;
    private int cou;
    private int voteFlag;
    /**
     * Boxed Integer so a missing size stays null; unboxing it into an int without a null check
     * throws NullPointerException.
     */
    private Integer width;
    private Integer height;
    /**
     * Text, not a number: compare with "1".equals(...) so a null value, before the list sets it,
     * gives false instead of throwing.
     */
    private String businessType;
    private String buildingId;
    private String d3Url;
    private String d2Url;
    private String relationId;
    private String shareTitle;
    private String shareContent;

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

    public String getSmallDiagram() {
        return smallDiagram;
    }

    public void setSmallDiagram(String smallDiagram) {
        this.smallDiagram = smallDiagram;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCot() {
        return cot;
    }

    public void setCot(int cot) {
        this.cot = cot;
    }

    public int getCou() {
        return cou;
    }

    public void setCou(int cou) {
        this.cou = cou;
    }

    public int getVoteFlag() {
        return voteFlag;
    }

    /**
     * Kept in step with cot when the member likes or unlikes, so a flag of 1 and the count agree
     * on screen.
     */
    public void setVoteFlag(int voteFlag) {
        this.voteFlag = voteFlag;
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

    public String getBuildingId() {
        return buildingId;
    }

    public String getD3Url() {
        return d3Url;
    }

    public String getD2Url() {
        return d2Url;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }
}
