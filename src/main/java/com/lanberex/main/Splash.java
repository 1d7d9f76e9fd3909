package com.lanberex.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lanberex.R;

/**
 * Launcher: shows the app's name for a moment, then the rewarded video ad, which leads to the
 * login.
 */
public class Splash extends Activity {

    private static final long SPLASH_TIMER = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this, GoogleRewardedVideoAdsActivity.class));
                finish();
            }
        }, SPLASH_TIMER);
    }
}
