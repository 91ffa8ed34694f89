package com.jalvidor.decorationapp.model;

/**
 * The member of the user API (login, loginBind, registerBind content), read by Gson: the keys
 * are capitalised as the user API sends them.
 */
public class Member {
    private String LoginId;
    private String Mobile;
    private String NickName;
    private String Email;
    private String MemberId;
    private String GradeId;
    private String Avatar;

    public String getLoginId() {
        return LoginId;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getNickName() {
        return NickName;
    }

    public String getEmail() {
        return Email;
    }

    public String getMemberId() {
        return MemberId;
    }

    public String getGradeId() {
        return GradeId;
    }

    public String getAvatar() {
        return Avatar;
    }
}
