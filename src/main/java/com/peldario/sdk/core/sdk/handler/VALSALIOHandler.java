package com.peldario.sdk.core.sdk.handler;

import android.app.Activity;
import android.app.Application;

import com.peldario.sdk.core.sdk.bean.ValsaLioPayData;

/**
 * Base of every plug-in handler. BXHandlerManager creates each handler named in the config, sets
 * application and calls onInitApplication; BXAPActivity then sets activity and calls init. The
 * Unity game reaches a handler's public methods through VALSALIOUtils.callHandler.
 */
public abstract class VALSALIOHandler {

    protected Application application;

    protected Activity activity;

    /** Called once from Application.onCreate, before any activity exists. */
    protected void onInitApplication() {
    }

    /** Called from the game activity's onCreate, with activity set. */
    protected void init() {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** The value of key in the app's config, or null where it has none. */
    public String getSdkParam(String key) {
        return BXHandlerManager.getSdkParam(key);
    }

    public void loginSdk(String data) {
    }

    /** True when the payment was started. A handler without payment starts none. */
    protected boolean paySdk(ValsaLioPayData data) {
        return false;
    }
}
