package com.cc.spoiled.activity;

import android.os.Bundle;

import com.cx.commonlib.base.BaseActivity;

/** The launcher: shows the opened bottles full screen, and hosts the greeting dialogs. */
public class HomeSupriseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HomeSupriseFragment())
                    .commit();
        }
    }
}
