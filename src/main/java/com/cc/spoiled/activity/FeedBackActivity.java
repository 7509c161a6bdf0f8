/*
 * Fills the whole screen with a single TextView reading "Report"; the bottle options dialog's
 * report button starts this activity, as the tests check.
 */
package com.cc.spoiled.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The report screen. */
public class FeedBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Report");
        setContentView(textView);
    }
}
