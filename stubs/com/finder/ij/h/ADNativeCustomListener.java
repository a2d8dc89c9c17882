package com.finder.ij.h;

import android.view.View;

/** Stand-in for the finder ad SDK's native ad listener (see ADShow). */
public interface ADNativeCustomListener extends ErrorListener {
    void onError(ADError error);

    void onSuccess();

    void onClose(int code, View view);
}
