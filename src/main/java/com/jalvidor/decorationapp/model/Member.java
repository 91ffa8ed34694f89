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

    public void setLoginId(String loginId) {
        this.LoginId = loginId;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        this.MemberId = memberId;
    }

    public String getGradeId() {
        return GradeId;
    }

    public void setGradeId(String gradeId) {
        this.GradeId = gradeId;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        this.Avatar = avatar;
    }

}
