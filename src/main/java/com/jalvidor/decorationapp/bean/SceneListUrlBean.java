package com.jalvidor.decorationapp.bean;

/**
 * One picture {url} of a scene; the url is relative to the server root.
 */
public class SceneListUrlBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
