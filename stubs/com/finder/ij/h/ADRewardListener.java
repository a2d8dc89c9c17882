package com.finder.ij.h;

/** Stand-in for the finder ad SDK's video listener (see ADShow). */
public interface ADRewardListener extends ErrorListener {
    void onError(ADError error);

    void onSuccess();

    void onClose();

    void onReward();

    void onVideoStart();

    void onVideoComplete();
}
