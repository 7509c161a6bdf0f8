// Stand-in for Tencent IM's chat screen and the messaging service behind it, which can't be had
// here: it only shows whom the chat is with.
package com.tencent.qcloud.tim.uikit.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
    public static final String ACCOUNT = "account";
    public static final String NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Chat with " + getIntent().getStringExtra(NAME) + " (" + getIntent().getStringExtra(ACCOUNT) + ")");
        setContentView(textView);
    }
}
