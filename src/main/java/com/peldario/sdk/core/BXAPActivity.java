package com.peldario.sdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.peldario.sdk.core.sdk.handler.BXHandlerManager;

/**
 * The game's main activity, which SplashActivity starts. Its content stands where the Unity
 * game's view goes; the handlers add their ad views over it.
 */
public class BXAPActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        BXHandlerManager.onCreateActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BXHandlerManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BXHandlerManager.onResume();
    }

    @Override
    protected void onDestroy() {
        BXHandlerManager.onDestroy();
        super.onDestroy();
    }
}
