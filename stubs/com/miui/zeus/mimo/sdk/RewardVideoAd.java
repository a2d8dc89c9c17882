/*
 * Plays no video: showAd puts a purple placeholder over the activity's content, and whether
 * onVideoComplete fires comes only from MimoSdk.dismissVideosEarly as it stood at the show call,
 * not from any user action.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Mimo reward video (see MimoSdk). showAd before the video has loaded throws, as
 * the real one does; a shown video plays for SHOW_MS, completes and is dismissed.
 */
public class RewardVideoAd {

    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String msg);

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onPicAdEnd();
    }

    private boolean loaded;

    public void loadAd(String posId, final RewardVideoLoadListener listener) {
        final boolean fail = MimoSdk.failLoads;
        MimoSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdRequestSuccess();
                if (fail) {
                    listener.onAdLoadFailed(-1, "no ad");
                } else {
                    loaded = true;
                    listener.onAdLoadSuccess();
                }
            }
        });
    }

    public void showAd(Activity activity, final RewardVideoInteractionListener listener) {
        if (!loaded) {
            throw new IllegalStateException("reward video not loaded");
        }
        loaded = false;
        if (MimoSdk.failRenders) {
            listener.onAdFailed("render failed");
            return;
        }
        final boolean early = MimoSdk.dismissVideosEarly;
        final View view = MimoSdk.showIn((ViewGroup) activity.findViewById(android.R.id.content),
                "VIDEO AD", Color.rgb(106, 27, 154));
        listener.onAdPresent();
        listener.onVideoStart();
        MimoSdk.later(new Runnable() {
            @Override
            public void run() {
                if (!early) {
                    listener.onVideoComplete();
                }
                MimoSdk.remove(view);
                listener.onAdDismissed();
            }
        });
    }

    public void recycle() {
        loaded = false;
    }
}
