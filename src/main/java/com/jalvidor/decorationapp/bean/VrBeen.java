package com.jalvidor.decorationapp.bean;

/**
 * A VR tour of getVRList: url (page path), smallDiagram (thumbnail path) and title.
 */
public class VrBeen {
    private String url;
    private String smallDiagram;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getSmallDiagram() {
        return smallDiagram;
    }

    public String getTitle() {
        return title;
    }
}
