/*
 * Fakes an interstitial: a load answers on the main looper per MimoSdk.failLoads at call time, and
 * show covers the activity's content with an orange placeholder.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Mimo interstitial (see MimoSdk): a video that plays for SHOW_MS. */
public class InterstitialAd {

    public interface InterstitialAdLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface InterstitialAdInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdClosed();

        void onRenderFail(int errorCode, String errorMsg);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();
    }

    public void loadAd(String posId, final InterstitialAdLoadListener listener) {
        final boolean fail = MimoSdk.failLoads;
        MimoSdk.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onAdLoadFailed(-1, "no ad");
                } else {
                    listener.onAdLoadSuccess();
                }
            }
        });
    }

    public void show(Activity activity, final InterstitialAdInteractionListener listener) {
        if (MimoSdk.failRenders) {
            listener.onRenderFail(-2, "render failed");
            return;
        }
        final View view = MimoSdk.showIn((ViewGroup) activity.findViewById(android.R.id.content),
                "INTERSTITIAL AD", Color.rgb(230, 81, 0));
        listener.onAdShow();
        listener.onVideoStart();
        MimoSdk.later(new Runnable() {
            @Override
            public void run() {
                listener.onVideoEnd();
                MimoSdk.remove(view);
                listener.onAdClosed();
            }
        });
    }
}
