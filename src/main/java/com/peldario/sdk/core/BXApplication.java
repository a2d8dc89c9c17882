package com.peldario.sdk.core;

import android.app.Application;

import com.peldario.sdk.core.sdk.handler.BXHandlerManager;

/** The app: creates the handlers that its config names. */
public class BXApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BXHandlerManager.onCreateApplication(this);
    }
}
