/*
 * Fakes a native template ad: a load answers on the main looper per MimoSdk.failLoads at call
 * time, and show fills the container with a green placeholder view.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Mimo native template ad (see MimoSdk). A destroyed ad reports nothing more. */
public class TemplateAd {

    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int errorCode, String errorMsg);
    }

    private boolean destroyed;
    private View view;
    private TemplateAdInteractionListener interactionListener;

    public void load(String posId, final TemplateAdLoadListener listener) {
        MimoSdk.log("template load " + posId);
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
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show(ViewGroup container, TemplateAdInteractionListener listener) {
        if (MimoSdk.failRenders) {
            listener.onAdRenderFailed(-2, "render failed");
            return;
        }
        MimoSdk.remove(view);
        view = MimoSdk.showIn(container, "NATIVE AD", Color.rgb(46, 125, 50));
        interactionListener = listener;
        listener.onAdShow();
    }

    public void destroy() {
        destroyed = true;
        if (view != null) {
            MimoSdk.remove(view);
            view = null;
            interactionListener.onAdDismissed();
        }
    }
}
