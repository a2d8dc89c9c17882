/*
 * Fakes a banner: a load answers on the main looper, failing or not as MimoSdk.failLoads stood at
 * the call, and showing adds a blue placeholder view.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Mimo banner (see MimoSdk). A destroyed banner reports nothing more. */
public class BannerAd {

    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface BannerInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdDismiss();

        void onRenderSuccess();

        void onRenderFail(int errorCode, String errorMsg);
    }

    private boolean destroyed;
    private View view;
    private BannerInteractionListener interactionListener;

    public void loadAd(String posId, final BannerLoadListener listener) {
        final boolean fail = MimoSdk.failLoads;
        MimoSdk.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (fail) {
                    listener.onAdLoadFailed(-1, "no ad");
                } else {
                    listener.onBannerAdLoadSuccess();
                }
            }
        });
    }

    public void showAd(ViewGroup container, BannerInteractionListener listener) {
        if (MimoSdk.failRenders) {
            listener.onRenderFail(-2, "render failed");
            return;
        }
        MimoSdk.remove(view);
        view = MimoSdk.showIn(container, "BANNER AD", Color.rgb(21, 101, 192));
        interactionListener = listener;
        listener.onAdShow();
        listener.onRenderSuccess();
    }

    public void destroy() {
        destroyed = true;
        if (view != null) {
            MimoSdk.remove(view);
            view = null;
            interactionListener.onAdDismiss();
        }
    }
}
