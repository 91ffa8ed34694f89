/*
 * Plain data holder whose field names double as the JSON keys, so Gson reads and writes it without
 * any mapping. Each field has a matching getter and setter with no checks, and unset fields stay
 * null.
 */
package com.jalvidor.decorationapp.model.user;

import java.io.Serializable;

/**
 * The default delivery address of a member, sent and read as JSON under the user API's
 * capitalised keys. Province, City and District are region values; the *Text fields are their
 * shown names.
 */
public class DefaultAddress implements Serializable {
    /**
     * A fixed serial version keeps a serialized copy readable after compatible changes to the
     * fields, instead of failing on a computed version mismatch.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Field names must keep their capital first letter, because renaming one changes the JSON key
     * Gson uses for it.
     */
    private String Name;
    private String Tel;
    private String Province;
    private String City;
    private String District;
    private String Address;
    private String Postcode;
    private String ProvinceText;
    private String CityText;
    private String DistrictText;

    public String getName() {
        return Name;
    }

    /**
     * Setters store the value as given, null or empty included; nothing here checks the phone or
     * postcode format.
     */
    public void setName(String name) {
        this.Name = name;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        this.Tel = tel;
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

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getPostcode() {
        return Postcode;
    }

    public void setPostcode(String postcode) {
        this.Postcode = postcode;
    }

    public String getProvinceText() {
        return ProvinceText;
    }

    public void setProvinceText(String provinceText) {
        this.ProvinceText = provinceText;
    }

    public String getCityText() {
        return CityText;
    }

    public void setCityText(String cityText) {
        this.CityText = cityText;
    }

    public String getDistrictText() {
        return DistrictText;
    }

    public void setDistrictText(String districtText) {
        this.DistrictText = districtText;
    }

}
