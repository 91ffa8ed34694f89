package com.jalvidor.decorationapp.bean;

/**
 * An article of getDiscoverPage (Gson). cot counts likes, cou views; voteFlag is 1 when the
 * member liked it. The same entry as adapter.ArticleListBean.DataEntity.ListEntity, with accessors.
 */
public class DiscoverBean {
    private String id;
    private String title;
    private String summary;
    private String url;
    private String smallDiagram;
    private String label;
    private Integer width;
    private Integer height;
    private int cou;
    private int cot;
    private int voteFlag;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public String getSmallDiagram() {
        return smallDiagram;
    }

    public String getLabel() {
        return label;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public int getCou() {
        return cou;
    }

    public int getCot() {
        return cot;
    }

    public int getVoteFlag() {
        return voteFlag;
    }
}
