package com.jalvidor.decorationapp.model.user;

/**
 * A job dictionary item {code, text, orderId} of getDic (dicCode ZY).
 */
public class JobDic {
    private String code;
    private String text;
    private int orderId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

}
