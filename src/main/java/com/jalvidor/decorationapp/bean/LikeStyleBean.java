package com.jalvidor.decorationapp.bean;

/**
 * A dictionary item {code, text, orderId} of getDic: a liked style (dicCode JJXQFG), and the
 * items of the job dictionary (model.user.JobDic).
 */
public class LikeStyleBean {
    private String code;
    private String text;
    private int orderId;

    public String getCode() {
        return code;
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
}
