/*
 * Carries one comment for display: author, text, contact phone, preformatted date and the
 * comment's pictures, still as raw JSON text in urls. UrlList is the type each element of that
 * JSON text is read into. id, discussObjId and partnerObjId have setters only, so they are stored
 * but never read back through this class.
 */
package com.jalvidor.decorationapp.bean;

/**
 * A comment of getDiscussList. favicon holds the key avatar, dt the formatted date, and urls the
 * JSON array text of urlList [{url, highUrl}].
 */
public class DiscussBean {
    /**
     * Write-only through this class: no getter exists for id, discussObjId or partnerObjId.
     */
    private String id;
    private String discussObjId;
    private String partnerObjId;
    private String memberId;
    private String nickname;
    private String favicon;
    private String type;
    private String text;
    private String phone;
    /**
     * Already formatted, so it is shown as is with no date parsing.
     */
    private String dt;
    /**
     * Kept unparsed; showing the pictures first needs a JSON parse of this text into UrlList
     * items, and null or empty text means there is nothing to parse.
     */
    private String urls;

    public void setId(String id) {
        this.id = id;
    }

    public void setDiscussObjId(String discussObjId) {
        this.discussObjId = discussObjId;
    }

    public void setPartnerObjId(String partnerObjId) {
        this.partnerObjId = partnerObjId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFavicon() {
        return favicon;
    }

    public void setFavicon(String favicon) {
        this.favicon = favicon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    /**
     * One picture of a comment: url (thumbnail) and highUrl (full size), both relative to the
     * server root, and the comment's type.
     */
    public static class UrlList {
        /**
         * Both paths are relative, so a full address is the server root followed by the path; url
         * suits a thumbnail, highUrl the full-size view.
         */
        private String url;
        private String highUrl;
        private String type;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getHighUrl() {
            return highUrl;
        }

        public void setHighUrl(String highUrl) {
            this.highUrl = highUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
