package com.cc.spoiled.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** A visitor's profile: the user whose id comes as visitor_id. */
public class VisitorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Visitor " + getIntent().getIntExtra("visitor_id", 0));
        setContentView(textView);
    }
}
