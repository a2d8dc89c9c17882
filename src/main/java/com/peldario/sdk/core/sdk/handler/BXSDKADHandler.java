package com.peldario.sdk.core.sdk.handler;

/**
 * Base of the ad handlers. Each ad call takes the game's JSON data; one that a handler does not
 * make does nothing.
 */
public abstract class BXSDKADHandler extends VALSALIOHandler {

    public void showRewardVideo(String data) {
    }

    public void showVideoAd(String data) {
    }

    public void showInsertionAd(String data) {
    }

    public void showSplashAd(String data) {
    }

    public void createBanner(String data) {
    }

    public void showBanner(String data) {
    }

    public void hideBanner(String data) {
    }

    public void removeBanner(String data) {
    }
}
