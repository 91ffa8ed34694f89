/*
 * Plain holder for a member id and a style string, both set and read through getters and setters
 * with no checks.
 */
package com.jalvidor.decorationapp.model.user;

public class LikeStyleSend {
    private String MemberId;
    private String Style;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getStyle() {
        return Style;
    }

    public void setStyle(String style) {
        Style = style;
    }
}
