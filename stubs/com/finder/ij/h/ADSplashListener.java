package com.finder.ij.h;

/** Stand-in for the finder ad SDK's splash listener (see ADShow). */
public interface ADSplashListener extends ErrorListener {
    void onError(ADError error);

    void onSuccess();

    void onDismissed();

    void onTick(long millisUntilFinished);

    void onClicked();
}
