/*
 * Loads a rewarded video ad and reports results to BXMiAdSdk as status codes: 0 for an error, 1
 * when the reward is earned, 2 when the ad is dismissed early. initVideo stores the settings and
 * starts a load. With isNotif true the video plays as soon as it loads; otherwise the caller plays
 * it later with showRewardVideo. isCurVideoSuccess is cleared before each play, set by the
 * completion callbacks, and read on dismissal to pick success or cancel. Each of the three outcome
 * helpers ends in ReSetReward, which recycles the ad, so isDirty turns true and another initVideo
 * is needed.
 */
package com.peldario.channel.mi.ad.ADBase;

import android.app.Activity;

import com.peldario.channel.mi.ad.BXMiAdSdk;
import com.peldario.sdk.core.tools.BXLogTools;
import com.miui.zeus.mimo.sdk.RewardVideoAd;

public class RewardVideoControl {
    // 激励视频
    private RewardVideoAd mRewardVideoAd;
    private Activity activity;
    private int poolId;
    private String REWARD_VIDEO_POS_ID;
    /**
     * Set true by a successful load and cleared by ReSetReward.
     */
    public boolean isAwardLoadSuccess ;
    /**
     * Must run before showRewardVideo, because it creates mRewardVideoAd through LoadAd.
     */
    public void initVideo(int poolId, String posId , Activity act , BXMiAdSdk handle , boolean isAutoPlay,boolean isNotif)
    {
        this.poolId = poolId;
        this.activity = act;
        this.sdkHandle = handle;
        REWARD_VIDEO_POS_ID = posId;
        this.isNotif = isNotif;
        initRewardVideo();
    }
    public void initVideo() {}
    private boolean isNotif;
    private BXMiAdSdk sdkHandle;
    /**
     * Reports status 0, then releases the ad.
     */
    private void VideoError(String desc) {
        sdkHandle.notifyAwardVideoUnitySdk(0, desc);
        ReSetReward();
    }
    /**
     * Decides at dismissal whether the user earned the reward.
     */
    private boolean isCurVideoSuccess = false;
    private void VideoSuccess() {
        sdkHandle.notifyAwardVideoUnitySdk(1, "");
        ReSetReward();
    }
    private void VideoCancel() {
        // Status 2 tells the caller the video was closed before it completed.
        sdkHandle.notifyAwardVideoUnitySdk(2, "取消播放");
        ReSetReward();
    }
    // ------------------------------------------------------------------------
    // 激励视频回调
    private RewardVideoAd.RewardVideoInteractionListener mRewardVideoInteractionListener =
            new RewardVideoAd.RewardVideoInteractionListener() {

                @Override
                public void onAdPresent() {
                    BXLogTools.DebugLog( "onAdPresent");
                }

                @Override
                public void onAdClick() {
                    BXLogTools.DebugLog( "onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    BXLogTools.DebugLog( "onAdDismissed");

                    // Example: onVideoComplete sets the flag, then a dismissal reports status 1. A
                    // dismissal without a completion callback reports status 2.
                    if (isCurVideoSuccess) {
                        VideoSuccess();
                    } else {
                        VideoCancel();
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    // Reports the failure before logging it.
                    VideoError(s);
                    BXLogTools.DebugLog( "onAdFailed");
                }

                @Override
                public void onVideoStart() {
                    // Sent whatever isNotif is, unlike the outcome reports in the load listener.
                    sdkHandle.notifyAwardVideoUnitySdk("23004", 1, "视频开始播放");
                    BXLogTools.DebugLog( "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    BXLogTools.DebugLog( "onVideoPause");
                }

                @Override
                public void onVideoComplete() {
                    isCurVideoSuccess = true;
                    BXLogTools.DebugLog( "onVideoComplete");
                }

                @Override
                public void onPicAdEnd() {
                    // Picture ads end without a video-complete callback, so their end also grants
                    // the reward.
                    isCurVideoSuccess = true;
                    BXLogTools.DebugLog( "onPicAdEnd");
                }
            };

    /**
     * True before the first initVideo and after any reported outcome.
     */
    public boolean isDirty(){
        if(mRewardVideoAd==null)
        {
            return true;
        }
        return false;
    }
    private void initRewardVideo() {
        LoadAd();
    }

    private void ReSetReward() {
        // Cleared before the recycle so it is false even if recycle throws.
        isAwardLoadSuccess = false;
        try {
            if (mRewardVideoAd != null) mRewardVideoAd.recycle();
            mRewardVideoAd = null;
        } catch (Exception e) {
            BXLogTools.DebugLog("mi video recycle error" + e.toString());
        }
    }

    private void LoadAd() {
        // Each load creates a new instance; the listener below refers to this field when it shows
        // the ad.
        mRewardVideoAd = new RewardVideoAd();
        mRewardVideoAd.loadAd(REWARD_VIDEO_POS_ID, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdRequestSuccess() {

            }

            @Override
            public void onAdLoadSuccess() {
                isAwardLoadSuccess = true;
                if(isNotif) {
                    // Cleared before the automatic play so an earlier play's completion cannot
                    // count for this one.
                    isCurVideoSuccess = false;
                    mRewardVideoAd.showAd(activity, mRewardVideoInteractionListener);
                }
            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                // A failed load resets state. A loader that was to play at once also reports the
                // error, since the game is waiting for its result.
                if (isNotif) {
                    // Because VideoError itself calls ReSetReward, both branches release the ad.
                    VideoError(s);
                } else {
                    ReSetReward();
                }
            }
        });
    }

    public void showRewardVideo() {
        // With isNotif the video already played on load, so a manual call is ignored.
        if(isNotif){return;}
        try {
            isCurVideoSuccess = false;
            // If no ad is held, the call throws NullPointerException. The catch then reports it as
            // status 0.
            mRewardVideoAd.showAd(activity, mRewardVideoInteractionListener);
        } catch (Exception ignored) {
            VideoError("播放错误");
        }
    }
}
