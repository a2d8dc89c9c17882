package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Mimo ad SDK, which can't be had here; not the real SDK. It serves no ads: each
 * ad is a plain coloured placeholder view with a word on it. A load reports back through the main
 * looper; a shown video or interstitial stays up for SHOW_MS, then reports its end. A test sets
 * failLoads, failRenders or dismissVideosEarly to take the error and cancel paths.
 */
public class MimoSdk {

    /** How long a shown video or interstitial stays up. */
    public static final long SHOW_MS = 3000;

    /** Set by a test: every load from then on fails. */
    public static boolean failLoads = false;
    /** Set by a test: every shown ad from then on fails to render. */
    public static boolean failRenders = false;
    /** Set by a test: every reward video from then on is dismissed before it completes. */
    public static boolean dismissVideosEarly = false;

    private static final String TAG = "MimoSdk";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean debug;

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    public static void setDebugOn(boolean isDebug) {
        debug = isDebug;
    }

    public static void setStagingOn(boolean staging) {
        log("staging " + staging);
    }

    static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void later(Runnable r) {
        MAIN.postDelayed(r, SHOW_MS);
    }

    /** A placeholder that fills container. */
    static View showIn(ViewGroup container, String word, int color) {
        TextView view = new TextView(container.getContext());
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        container.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
