package com.cx.commonlib.network.respons;

/** What every answer of the server carries: code 0 for success, else a message to show. */
public class BaseRespons {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
