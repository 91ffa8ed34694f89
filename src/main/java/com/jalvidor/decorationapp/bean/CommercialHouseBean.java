/*
 * Holds one commercial-housing listing as plain string fields with a getter and setter for each;
 * nothing is validated or defaulted, so every field stays null until its setter is called.
 */
package com.jalvidor.decorationapp.bean;

/**
 * 商品房bean
 */
public class CommercialHouseBean {
	private String commercial_city; // 商品房城市
	private String commercial_id; // 商品房id
	private String commercial_name; // 商品房名称
	private String commercial_addr; // 商品房地址
	/**
	 * Stored and returned as given; no code here checks that it is a well-formed URL.
	 */
	private String picUrl;
	
	public String getCommercial_city() {
		return commercial_city;
	}
	public void setCommercial_city(String commercial_city) {
		this.commercial_city = commercial_city;
	}
	public String getCommercial_id() {
		return commercial_id;
	}
	public void setCommercial_id(String commercial_id) {
		this.commercial_id = commercial_id;
	}
	public String getCommercial_name() {
		return commercial_name;
	}
	public void setCommercial_name(String commercial_name) {
		this.commercial_name = commercial_name;
	}
	public String getCommercial_addr() {
		return commercial_addr;
	}
	public void setCommercial_addr(String commercial_addr) {
		this.commercial_addr = commercial_addr;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	
	
}
