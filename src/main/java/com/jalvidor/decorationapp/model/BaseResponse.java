package com.jalvidor.decorationapp.model;

/**
 * The status envelope of the consume API replies ("200" when the call succeeded).
 */
public class BaseResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
