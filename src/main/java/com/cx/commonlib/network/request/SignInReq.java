/*
 * Body of HttpServer.signIn, posted to /user/signIn without a token header; Gson names the keys
 * after the fields and, by default, leaves out any field that is still null.
 */
package com.cx.commonlib.network.request;

public class SignInReq {
    private String appType;
    private String clientNum;
    private String email;
    private String password;
    private String type;
    private String nickName;

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setClientNum(String clientNum) {
        this.clientNum = clientNum;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
