package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.carson_ho.webview_demo.Yssm;
import com.iyub.ffzbao.nearme.gamecenter.R;

/**
 * The launcher. Without the stored "yssm" flag it opens the consent screen and closes itself;
 * with it, it shows the splash.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getSharedPreferences("person", MODE_PRIVATE).getBoolean("yssm", false)) {
            Yssm.authCallback = new Yssm.authCallback() {
                @Override
                public void callback(boolean isAgree) {
                    Log.i("SplashActivity", "consent: " + isAgree);
                }
            };
            Intent it = new Intent();
            it.setClass(SplashActivity.this, Yssm.class);
            SplashActivity.this.startActivity(it);
            SplashActivity.this.finish();
            return;
        }
        setContentView(R.layout.activity_splash);
    }
}
