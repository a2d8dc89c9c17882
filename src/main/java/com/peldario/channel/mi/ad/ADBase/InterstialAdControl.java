/*
 * Loads an interstitial ad through the SDK's InterstitialAd and shows it on the stored activity as
 * soon as the load succeeds. showAd only calls init, so each show creates a new InterstitialAd and
 * starts a new load. The load listener then passes the shared interaction listener to show. When
 * isNotifVideoClose is set, outcomes go to BXMiAdSdk: status 0 on a load or render failure, 1 on
 * close, and a start event tagged "23004". Otherwise every callback only logs.
 */
package com.peldario.channel.mi.ad.ADBase;

import android.app.Activity;

import com.peldario.channel.mi.ad.BXMiAdSdk;
import com.peldario.sdk.core.tools.BXLogTools;
import com.miui.zeus.mimo.sdk.InterstitialAd;

public class InterstialAdControl {

    /**
     * Only stores its arguments; no ad is requested until init or showAd runs.
     */
    public InterstialAdControl(BXMiAdSdk handle, Activity act, String posID, boolean isNotifVideoClose) {
        activity = act;
        posId = posID;
        sdkHandle = handle;
        this.isNotifVideoClose = isNotifVideoClose;
    }

    private BXMiAdSdk sdkHandle;
    private Activity activity;
    private String posId;
    private boolean isNotifVideoClose;

    private boolean isHorizontalInterstitial = false;
    // 插屏
    private InterstitialAd mInterstitialAd;

    public void init() {
        // Each call replaces mInterstitialAd, so the success callback below shows the instance
        // created by the latest call.
        mInterstitialAd = new InterstitialAd();
        mInterstitialAd.loadAd(posId, new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                BXLogTools.DebugLog( "onAdLoadSuccess");

                mInterstitialAd.show(activity, mInterstitialAdInteractionListener);
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                // The video patch instance reports a load failure as status 0, like a render
                // failure.
                BXLogTools.DebugLog( "onAdLoadFailed errorMsg=" + errorMsg);
                if (isNotifVideoClose) {
                    sdkHandle.notifyAwardVideoUnitySdk(0, errorMsg);
                }
            }
        });
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when any
     * load callback uses it.
     */
    private InterstitialAd.InterstitialAdInteractionListener mInterstitialAdInteractionListener =
            new InterstitialAd.InterstitialAdInteractionListener() {
                @Override
                public void onAdClick() {
                    BXLogTools.DebugLog( "onAdClick");
                }

                @Override
                public void onAdShow() {
                    BXLogTools.DebugLog("onAdShow");
                }

                @Override
                public void onAdClosed() {
                    // A close counts as status 1 whether or not the video played to its end.
                    if (isNotifVideoClose) {
                        sdkHandle.notifyAwardVideoUnitySdk(1, "视频完成");
                    }
                }

                @Override
                public void onRenderFail(int i, String s) {
                    if (isNotifVideoClose) {
                        // Reports status 0 with the same message text as a close, so callers can
                        // tell the two cases apart only by status.
                        sdkHandle.notifyAwardVideoUnitySdk(0, "视频完成");
                    }
                }

                @Override
                public void onVideoStart() {
                    if (isNotifVideoClose) {
                        // Uses the overload with a leading code string, and fires before the log
                        // line.
                        sdkHandle.notifyAwardVideoUnitySdk("23004", 1, "视频开始播放");
                    }

                    BXLogTools.DebugLog( "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    BXLogTools.DebugLog( "onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    BXLogTools.DebugLog( "onVideoResume");
                }

                @Override
                public void onVideoEnd() {
                    BXLogTools.DebugLog( "onVideoEnd");
                }
            };

    /**
     * Has no separate show step, since display happens inside the load callback.
     */
    public void showAd() {
        init();
    }
}
