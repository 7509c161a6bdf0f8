package com.cc.login;

import android.app.Application;

/**
 * The application. Its static fields hold what every screen reads: the app type sent with each
 * request, the signed-in user's token and id, and url, the one setting for the server's address.
 */
public class MyApp extends Application {
    public static String appType = "116";
    public static String token;
    public static int userId;
    // The server on this machine; a caller may point it elsewhere before the first request.
    public static String url = "http://127.0.0.1:8080";
    public static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
