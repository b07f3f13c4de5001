/*
 * Routes the user at launch without showing a layout; an empty or null saved user id means nobody
 * is logged in. Finishing keeps the splash from showing again on Back.
 */
package com.garvilix.gdapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.garvilix.gdapplication.utils.ApplicationContextHolder;

/**
 * Launcher. Opens the login screen when no user is saved, else the dashboard, and finishes.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContextHolder App = ApplicationContextHolder.getAppInstance();
        if (TextUtils.isEmpty(App.getSavedUserId())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, DashboardActivity.class));
        }
        finish();
    }
}
