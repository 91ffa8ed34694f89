/*
 * Exposes the member's profile as text fields with getters only, so nothing in the app can change
 * a loaded member through this class.
 */
package com.jalvidor.decorationapp.bean;

/**
 * The member of consume/member, filled by JSONHelper. name, occupation, region and likes come
 * URL-encoded; registerDt is epoch milliseconds as text.
 */
public class MemberBean {
    private String iconURL;
    private String name;
    private String no;
    private String type;
    private String grade;
    private String mobile;
    private String newMobile;
    private String email;
    private String sex;
    private String birthday;
    private String occupation;
    /**
     * Decode name, occupation, region and likes with URLDecoder before showing them, or escapes
     * such as %E5 appear on screen.
     */
    private String region;
    private String likes;
    /**
     * Turn into a date with Long.parseLong and java.util.Date; text that is not a whole number
     * makes parseLong throw NumberFormatException.
     */
    private String registerDt;

    public String getIconURL() {
        return iconURL;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public String getType() {
        return type;
    }

    public String getGrade() {
        return grade;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNewMobile() {
        return newMobile;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getRegion() {
        return region;
    }

    public String getLikes() {
        return likes;
    }

    public String getRegisterDt() {
        return registerDt;
    }
}
