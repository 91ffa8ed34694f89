package com.jalvidor.decorationapp.common;

/**
 * EventBus event carrying one text, e.g. the space type chosen in the filter menu.
 */
public class MsgEvent {
    private String msg;

    public MsgEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
