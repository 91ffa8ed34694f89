package com.jalvidor.decorationapp.bean;

/**
 * A space ("apart") picture of getPicList / getLikeScene; designid is the whole design it belongs to.
 */
public class DesignApartBeen {
    private String id;
    private String name;
    private String smallDiagram;
    private String type;
    private String url;
    private int cot;
    private int cou;
    private int voteFlag;
    private String designid;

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

    public void setVoteFlag(int voteFlag) {
        this.voteFlag = voteFlag;
    }

    public String getDesignid() {
        return designid;
    }

    public void setDesignid(String designid) {
        this.designid = designid;
    }

}
