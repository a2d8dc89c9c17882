package com.finder.ij.h;

/** Stand-in for the finder ad SDK's listener (see ADShow). */
public interface ADListener extends ErrorListener {
    void onError(ADError error);

    void onSuccess();

    void onClose();
}
