/*
 * Carries the descriptive, link and sharing strings for one item tied to a building id. Each field
 * has a plain getter and setter with no validation, so any field that is never set stays null.
 */
package com.jalvidor.decorationapp.data;

public class DownloadMX {

    /**
     * The DLMX prefix carries over into the accessor names, e.g. getDLMXbuildingID, and callers
     * must match that spelling exactly.
     */
    private String DLMXid;
    private String DLMXtype;
    private String DLMXname;
    private String DLMXbuildingID;
    /**
     * d3Url and d2Url are independent; nothing here requires either one to be set or checks one
     * against the other.
     */
    private String d3Url;
    private String d2Url;
    /**
     * The share title and content are stored as given, with no length limit or default, so a share
     * built from an unset field gets null.
     */
    private String shareTitle;
    private String shareContent;
    /**
     * Set and read separately from the two URLs, with no link between them.
     */
    private String smallDiagram;

    public String getSmallDiagram() {
        return smallDiagram;
    }

    public void setSmallDiagram(String smallDiagram) {
        this.smallDiagram = smallDiagram;
    }

    public String getD3Url() {
        return d3Url;
    }

    public void setD3Url(String d3Url) {
        this.d3Url = d3Url;
    }

    public String getD2Url() {
        return d2Url;
    }

    public void setD2Url(String d2Url) {
        this.d2Url = d2Url;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getDLMXid() {
        return DLMXid;
    }

    public void setDLMXid(String DLMXid) {
        this.DLMXid = DLMXid;
    }

    public String getDLMXtype() {
        return DLMXtype;
    }

    public void setDLMXtype(String DLMXtype) {
        this.DLMXtype = DLMXtype;
    }

    public String getDLMXname() {
        return DLMXname;
    }

    public void setDLMXname(String DLMXname) {
        this.DLMXname = DLMXname;
    }

    public String getDLMXbuildingID() {
        return DLMXbuildingID;
    }

    public void setDLMXbuildingID(String DLMXbuildingID) {
        this.DLMXbuildingID = DLMXbuildingID;
    }
}
