/*
 * Each ad is driven by two kinds of post to one shared main-looper Handler: load posts its outcome
 * to run at once, and later posts an ad's end SHOW_MS on. Tests reach these by idling or by moving
 * the clock. failLoads is read when a load is posted, so changing it afterwards affects only later
 * loads. Logging happens only after setDebug(true).
 */
package com.finder.ij.h;

import android.app.Activity;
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
 * Stand-in for the finder ad SDK, which can't be had here; not the real SDK. It serves no ads:
 * each ad is a plain coloured placeholder view with a word on it. A load reports back through the
 * main looper after the call that started it has returned; a shown video or interstitial stays up
 * for SHOW_MS and then reports its end. A test sets failLoads to make every load fail.
 */
public class ADShow {

    /** How long a shown video, interstitial or splash stays up. */
    public static final long SHOW_MS = 3000;

    /** Set by a test: every load from then on fails. */
    public static boolean failLoads = false;

    private static final String TAG = "ADShow";
    private static final ADShow INSTANCE = new ADShow();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean debug;

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static ADShow getInstance() {
        return INSTANCE;
    }

    public ADNativeCustom addNativeCustom(Activity activity, int width, int height, ViewGroup container,
                                          boolean autoShow, boolean showClose, int count, String group,
                                          ADNativeCustomListener listener) {
        return new ADNativeCustom(container, listener);
    }

    /** Starts loading at once; the listener hears the result after this call has returned. */
    public ADInterstitial addInterstitial(Activity activity, boolean autoShow, ADListener listener) {
        ADInterstitial ad = new ADInterstitial(activity, listener);
        ad.load();
        return ad;
    }

    public ADRewardNative adPreVideo(Activity activity, String tag, ADRewardListener listener) {
        return new ADRewardNative(activity, listener);
    }

    public ADReward addRewardVideo(Activity activity, boolean autoShow, ADRewardListener listener) {
        return new ADReward(activity, listener);
    }

    public ADBanner addBanner(Activity activity, BannerPosition position, int refresh, boolean autoShow,
                              ADListener listener) {
        return new ADBanner(activity, position, autoShow, listener);
    }

    /** Starts loading at once into container; success, then dismissed after SHOW_MS. */
    public ADSplash addSplash(Activity activity, ViewGroup container, View skipView, int timeout,
                              ADSplashListener listener) {
        ADSplash ad = new ADSplash(container, listener);
        ad.load();
        return ad;
    }

    static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    /** A load: after the caller has returned, fails or succeeds as failLoads says. */
    static void load(final ErrorListener listener, final Runnable onSuccess) {
        final boolean fail = failLoads;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onError(new ADError(-1, "no ad"));
                } else {
                    onSuccess.run();
                }
            }
        });
    }

    static void later(Runnable r) {
        MAIN.postDelayed(r, SHOW_MS);
    }

    static TextView placeholder(Context context, String word, int color) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        return view;
    }

    static View showOver(Activity activity, String word, int color) {
        View view = placeholder(activity, word, color);
        activity.addContentView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** A video ad: loads, then plays for SHOW_MS with start, completion, reward and close. */
    static class Video {
        private final Activity activity;
        private final ADRewardListener listener;
        private boolean loaded;

        Video(Activity activity, ADRewardListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        void load(final boolean autoShow) {
            ADShow.load(listener, new Runnable() {
                @Override
                public void run() {
                    loaded = true;
                    listener.onSuccess();
                    if (autoShow) {
                        showAd();
                    }
                }
            });
        }

        public void showAd() {
            if (!loaded) {
                listener.onError(new ADError(-2, "video not loaded"));
                return;
            }
            loaded = false;
            final View view = showOver(activity, "VIDEO AD", Color.rgb(106, 27, 154));
            listener.onVideoStart();
            later(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoComplete();
                    listener.onReward();
                    remove(view);
                    listener.onClose();
                }
            });
        }
    }

    public static class ADReward extends Video {
        ADReward(Activity activity, ADRewardListener listener) {
            super(activity, listener);
        }

        /** With autoShow the video plays as soon as it has loaded. */
        public void loadAd(boolean autoShow) {
            load(autoShow);
        }
    }

    /** The closeable video. */
    public static class ADRewardNative extends Video {
        ADRewardNative(Activity activity, ADRewardListener listener) {
            super(activity, listener);
        }

        public void loadAd() {
            load(false);
        }
    }

    public static class ADInterstitial {
        private final Activity activity;
        private final ADListener listener;

        ADInterstitial(Activity activity, ADListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        void load() {
            ADShow.load(listener, new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }

        public void show() {
            final View view = showOver(activity, "INTERSTITIAL AD", Color.rgb(230, 81, 0));
            later(new Runnable() {
                @Override
                public void run() {
                    remove(view);
                    listener.onClose();
                }
            });
        }
    }

    /** A banner: hidden until setVisible or an auto-show load; a removed banner reports nothing more. */
    public static class ADBanner {
        private final Activity activity;
        private final BannerPosition position;
        private final boolean autoShow;
        private final ADListener listener;
        private View view;
        private boolean removed;

        ADBanner(Activity activity, BannerPosition position, boolean autoShow, ADListener listener) {
            this.activity = activity;
            this.position = position;
            this.autoShow = autoShow;
            this.listener = listener;
        }

        public void loadAd() {
            ADShow.load(listener, new Runnable() {
                @Override
                public void run() {
                    if (removed) {
                        return;
                    }
                    listener.onSuccess();
                    if (autoShow) {
                        setVisible(true);
                    }
                }
            });
        }

        public void setVisible(boolean visible) {
            if (view == null && visible) {
                view = placeholder(activity, "BANNER AD", Color.rgb(21, 101, 192));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        position == BannerPosition.TOP ? Gravity.TOP : Gravity.BOTTOM);
                activity.addContentView(view, lp);
            }
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        public void removeBanner() {
            removed = true;
            remove(view);
            view = null;
        }
    }

    public static class ADNativeCustom {
        private final ViewGroup container;
        private final ADNativeCustomListener listener;
        private View view;

        ADNativeCustom(ViewGroup container, ADNativeCustomListener listener) {
            this.container = container;
            this.listener = listener;
        }

        public void loadAd(int count) {
            ADShow.load(listener, new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }

        public void setVisible(boolean visible) {
            if (view == null && visible) {
                view = placeholder(container.getContext(), "NATIVE AD", Color.rgb(46, 125, 50));
                container.addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static class ADSplash {
        private final ViewGroup container;
        private final ADSplashListener listener;

        ADSplash(ViewGroup container, ADSplashListener listener) {
            this.container = container;
            this.listener = listener;
        }

        void load() {
            ADShow.load(listener, new Runnable() {
                @Override
                public void run() {
                    container.addView(placeholder(container.getContext(), "SPLASH AD", Color.rgb(0, 105, 92)),
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT));
                    listener.onSuccess();
                    later(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDismissed();
                        }
                    });
                }
            });
        }
    }
}
