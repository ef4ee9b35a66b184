/*
 * Base activity that hides the status and navigation bars on create, calls SdkManager.init with a
 * fresh InitConfig, and forwards each lifecycle step to SdkManager. Subclasses inherit both
 * behaviours through the super calls in their lifecycle methods.
 */
package com.elribex.magnifier.flash.magnifyingglass;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.client.SdkManager;

public class BaseActivity extends AppCompatActivity {

    protected void hideSystemUi() {

        // Above Honeycomb and below KitKat only the hide and fullscreen flags are set, because
        // IMMERSIVE_STICKY needs KitKat; at Honeycomb or lower nothing changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * The signature matches an XML onClick handler; it closes this activity.
     */
    public void onButtonBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();

        // Every subclass instance calls init again, but only the first call in the process sets up
        // the services.
        SdkManager.init(this, new SdkManager.InitConfig());
    }


    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.onDestroy();
    }

}
