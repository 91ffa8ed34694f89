package com.jalvidor.decorationapp.bean;

/**
 * A space ("apart") picture of getPicList / getLikeScene: the fields of a design picture, and
 * designid, the whole design it belongs to.
 */
public class DesignApartBeen extends DesignBeen {
    private String designid;

    public String getDesignid() {
        return designid;
    }

    public void setDesignid(String designid) {
        this.designid = designid;
    }

}
