/*
 * Gson fills the fields by name, so a key absent from the reply leaves its field null. Only
 * MemberId, the three region fields, StyleList and DefaultAddress have setters; the rest are
 * read-only after parsing.
 */
package com.jalvidor.decorationapp.model.user;

import java.util.List;

/**
 * The member of getUser (content.member), read by Gson under the user API's capitalised keys.
 */
public class MemberResponse {
    private String MemberId;
    private String Province;
    private String City;
    private String District;
    private String Job;
    private String Email;
    private String Sex;
    private String Birthday;
    private String JoinDate;
    /**
     * Null when the reply has no list; an empty JSON array gives an empty list.
     */
    private List<Style> StyleList;
    /**
     * Kept as read (an object, or null when the member has none); callers turn it into a
     * DefaultAddress through Gson.
     */
    private Object DefaultAddress;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        this.MemberId = memberId;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        this.Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        this.District = district;
    }

    public String getJob() {
        return Job;
    }

    public String getEmail() {
        return Email;
    }

    public String getSex() {
        return Sex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public String getJoinDate() {
        return JoinDate;
    }

    public List<Style> getStyleList() {
        return StyleList;
    }

    public void setStyleList(List<Style> styleList) {
        this.StyleList = styleList;
    }

    /**
     * Returns Object because the field holds different types. After parsing, Gson has stored a map
     * for a JSON object; after setDefaultAddress, it holds a DefaultAddress. Callers cannot cast
     * it to one type in both cases.
     */
    public Object getDefaultAddress() {
        return DefaultAddress;
    }

    /**
     * Takes the typed address but stores it in the Object field, so a later serialization writes
     * it under the DefaultAddress key like the parsed form.
     */
    public void setDefaultAddress(DefaultAddress defaultAddress) {
        this.DefaultAddress = defaultAddress;
    }
}
