package com.cc.tencent;

import android.content.Intent;

import com.cc.login.MyApp;
import com.tencent.qcloud.tim.uikit.chat.ChatActivity;

/** Starts the instant-messaging chats of the app. */
public class MyChatManager {
    /** Opens the chat with the account, titled with the name. */
    public static void startChat(String account, String name) {
        Intent intent = new Intent(MyApp.instance, ChatActivity.class);
        intent.putExtra(ChatActivity.ACCOUNT, account);
        intent.putExtra(ChatActivity.NAME, name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.instance.startActivity(intent);
    }
}
