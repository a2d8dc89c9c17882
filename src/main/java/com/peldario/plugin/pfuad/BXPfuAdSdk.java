/*
 * Wraps the ADShow ad library behind the BXSDKADHandler hooks, driving a banner, two rewarded
 * videos, an interstitial, a custom native ad and a splash screen. init runs initSdk, which
 * preloads both videos, a bottom banner and the native ad with auto-show off. Each show method
 * then either displays the cached instance whose ready flag is set or rebuilds it with auto-show
 * requested, while the library callbacks flip those flags. Video outcomes go out through
 * notifyAwardVideoUnitySdk, whose two-argument form also re-enables the interstitials that the
 * video show methods block. The native ad pairs the library container with a self-drawn image
 * panel; both are added to the activity once and afterwards only their layout params change.
 */
package com.peldario.plugin.pfuad;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldario.plugin.pfuad.R;
import com.peldario.plugin.pfuad.SplashActivity;
import com.peldario.plugin.pfuad.bean.BannerParams;
import com.peldario.plugin.pfuad.bean.NativeParams;
import com.peldario.sdk.core.sdk.VALSALIOUtils;
import com.peldario.sdk.core.sdk.bean.BXNotifyDataBean;
import com.peldario.sdk.core.sdk.handler.BXSDKADHandler;
import com.peldario.sdk.core.tools.BXLogTools;
import com.peldario.sdk.core.tools.GJsonHelper;
import com.finder.ij.h.ADError;
import com.finder.ij.h.ADListener;
import com.finder.ij.h.ADNativeCustomListener;
import com.finder.ij.h.ADRewardListener;
import com.finder.ij.h.ADShow;
import com.finder.ij.h.BannerPosition;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Keeps one instance per ad kind in fields; show paths test both a non-null instance and its ready
 * flag, because a failed load nulls some instances while others stay set with the flag false.
 */
public class BXPfuAdSdk extends BXSDKADHandler{

    // 原生广告容器与按钮区域的高度差
    private final int bannerToNativeAdOffset = 15;

    // 原生广告显示按钮图片
    private ImageView nativeAd_BtnImg;

    // banner广告实例
    private ADShow.ADBanner bannerAd;

    // 激励视频广告实例
    private  ADShow.ADReward rewardVideoAD ;

    // 可关闭的视频广告实例
    private  ADShow.ADRewardNative rewardVideoByClose ;

    // 插屏广告实例
    private ADShow.ADInterstitial interstitialAd ;

    // 原生广告实例
    private ADShow.ADNativeCustom nativeAD;

    // 原生广告父容器
    private ViewGroup nativeADContainer;

    // 原生广告容器布局param
    private FrameLayout.LayoutParams nativeAd_layoutParams;

    /**
     * Params of layout_NativeAd; showNativeAd gives it its own bottom margin, separate from the
     * container's.
     */
    private FrameLayout.LayoutParams nativeAd_layoutParams_Native;

    // 是否准备完毕，true就可以调show了
    private boolean isNativeAdReadySucceed;
    // 是否准备完毕，true就可以调show了。
    private boolean isRewardVideoReadySucceed = false;
    // 加载完成后是否自动播放
    private boolean isRewardVideoAutoShow = false;

    /**
     * Set by the closable video's onSuccess and cleared on create, show, error, close and reward.
     */
    private boolean isRewardVideoByCloseReadySucceed = false;
    // 加载完成后是否自动播放
    private boolean isRewardVideoByCloseAutoShow = false;

    // 是否准备完毕，true就可以调show了
    private boolean isBannerReadySucceed;
    // 播放中，true不能频繁调用插屏广告，必须等播放完
    private boolean isPlayInterstitailAd = false;

    //是否可以播放插屏广告，true可以，false不行--展示视频广告时为false，通知Unity后恢复为true
    private boolean isCanPlayInterstitail = true;

    // 加载完成后是否自动显示原生广告，默认false
    private boolean isAutoShowNativeAd = false;

    /**
     * Last params handed to createBannerAd; createBanner compares against it to skip rebuilding an
     * identical banner, and showBanner reuses it. Null until createBanner runs, so until then
     * rebuilt banners sit at the bottom.
     */
    private BannerParams _tempBannerParam;

    /**
     * Vertical panel holding the animated image above the button image; starts GONE and is shown
     * or hidden together with nativeAD.setVisible.
     */
    private LinearLayout layout_NativeAd;

    @Override
    protected void onInitApplication() {
        ADShow.init(application);
    }

    @Override
    protected void init() {
        // initSdk needs activity, since every ad instance is created against it.
        this.initSdk();
    }

    @Override
    public void onDestroy() {

    }

    // 广告sdk初始化
    private void initSdk() {
        // Library debug output follows the shared log switch.
        ADShow.setDebug(BXLogTools.debug);

        // 创建激励视频
        createVideo(false);

        // Preloads the closable video without auto-show, like the rewarded video above it.
        createVideoByClose(false);

        //创建banner广告
        createBannerAd(null, false);

        //创建原生广告
        CreateNative();
    }

    // 原生广告初始化
    private void CreateNative() {
        //初始化一个FrameLayout容器并add到Activity中，用于承载原生广告
        FrameLayout framelayout = new FrameLayout(activity);
        framelayout.setVisibility(View.VISIBLE);

        // Container height of 500 design units; on a 1920-pixel-high screen this is 750 px.
        int h = CoordinateTransformation(500);
        BXLogTools.DebugLog("debug---test---h = " + h);

        //FrameLayout容器size，宽度为match_parent，高度按屏幕换算
        nativeAd_layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, h);

        layout_NativeAd = new LinearLayout(activity);
        layout_NativeAd.setOrientation(LinearLayout.VERTICAL);
        layout_NativeAd.setVisibility(View.GONE);

        // WRAP_CONTENT lets the panel take the sum of the image and button heights, 350 + 165
        // design units.
        nativeAd_layoutParams_Native = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        h = CoordinateTransformation(350);
        LinearLayout.LayoutParams imgLp =
                new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);

        ImageView nativeAdImg = new ImageView(activity);

        // Replaced by the AnimationDrawable below; FIT_XY stretches either to the 350-unit box.
        nativeAdImg.setImageResource(R.drawable.nativead_c1);
        nativeAdImg.setScaleType(ImageView.ScaleType.FIT_XY);

        layout_NativeAd.addView(nativeAdImg);
        nativeAdImg.setLayoutParams(imgLp);

        // Every touch event, not just a tap, posts its own hide 2000 ms later; returning false
        // leaves the event unconsumed so other listeners still receive it.
        nativeAdImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideNativeAd();//隐藏我们创建Native ad的容器
                    }
                }, 2000);
                return false;
            }
        });

        // Two 200 ms frames looping give a 400 ms blink between the two images.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.nativead_c1), 200);
        animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.nativead_c2), 200);

        animationDrawable.setOneShot(false);
        nativeAdImg.setImageDrawable(animationDrawable);
        animationDrawable.start();

        // Button strip of 165 design units under the image.
        h = CoordinateTransformation(165);
        LinearLayout.LayoutParams btnLp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);

        // Kept in a field because randomNativeBtnImg swaps its drawable on each show.
        nativeAd_BtnImg = new ImageView(activity);
        nativeAd_BtnImg.setImageResource(R.drawable.nativead_btndjxz);
        nativeAd_BtnImg.setScaleType(ImageView.ScaleType.FIT_XY);

        layout_NativeAd.addView(nativeAd_BtnImg);
        nativeAd_BtnImg.setLayoutParams(btnLp);

        // Same delayed hide as the image, so touching either part hides the whole native ad.
        nativeAd_BtnImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideNativeAd();//隐藏我们创建Native ad的容器
                    }
                }, 2000);
                return false;
            }
        });

        //容器add到Activity中，之后显示时只修改其layoutParams，不再重复add
        activity.addContentView(framelayout, this.nativeAd_layoutParams);
        // The panel is a separate content view rather than a child of framelayout, so it is placed
        // by its own params.
        activity.addContentView(layout_NativeAd, this.nativeAd_layoutParams_Native);
        // This container is what addNativeCustom receives, so the library draws into it.
        nativeADContainer = framelayout;
        // Preload only; showNativeAd later shows it or recreates it with auto-show.
        this.createNativeAd(false);
    }

    //把1280高度设计尺寸下的数值按当前屏幕高度换算成像素
    public int CoordinateTransformation(final int num) {
        BXLogTools.DebugLog("NativeAd--debug-----CoordinateTransformation----num: num = " + num);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int dpi = dm.densityDpi;

        BXLogTools.DebugLog("NativeAd--debug-----AddNativeAdShow: screenWidth = " + screenWidth
                + " screenHeight = " + screenHeight + "  dpi = " + dpi);

        // 1280.0 forces floating division; with an int divisor any num below 1280 gives 0.
        // Example: num 165 on a 1920-pixel-high screen gives 0.12890625 × 1920 = 247.5, truncated
        // to 247. Width and dpi are only logged.
        double d = num / 1280.0;
        int nH = (int) (screenHeight * d);

        BXLogTools.DebugLog("NativeAd--debug-----AddNativeAdShow----1111aaa: h = " + nH);

        return nH;
    }

    /**
     * Each call replaces nativeAD with a new instance on the same container and resets readiness;
     * isShow decides whether onSuccess should make it visible.
     */
    private void createNativeAd(boolean isShow) {
        BXLogTools.DebugLog("NativeAd------createNativeAd");

        isNativeAdReadySucceed = false;  //原生广告初始化默认未准备好
        isAutoShowNativeAd = isShow;

        try {

            //初始化nativeAd广告实例
            nativeAD = ADShow.getInstance().addNativeCustom(activity, -1, -1, nativeADContainer,
                    false, true, 1, "GroupIndex",
                    new ADNativeCustomListener() {
                // Readiness stays false, so the next showNativeAd goes through createNativeAd
                // again.
                @Override
                public void onError(ADError error) {
                    BXLogTools.DebugLog("NativeAd--debug-----AddNativeAdShow----onError: " + error.getErrorMsg());
                }

                @Override
                public void onSuccess() {
                    BXLogTools.DebugLog("NativeAd--debug-----AddNativeAdShow--111--onSuccess");

                    isNativeAdReadySucceed = true;

                    // Shows only when a show was requested before the load finished; the flag is
                    // then cleared so a later onSuccess shows nothing unless showNativeAd asks
                    // again.
                    if (isAutoShowNativeAd && nativeAD != null)
                    {
                        BXLogTools.DebugLog("NativeAd--debug-----AddNativeAdShow----setVisible-true");
                        nativeAD.setVisible(true);//显示我们创建的广告容器
                        randomNativeBtnImg();
                        layout_NativeAd.setVisibility(View.VISIBLE);

                        isAutoShowNativeAd = false;
                    }
                }

                @Override
                public void onClose(int code, View view) {
                    BXLogTools.DebugLog("NativeAd--debug-----AddNativeAdShow----onClose");
                }

            });

            // loadAd runs only when the library returned an instance; an exception from creation
            // lands in the catch and leaves readiness false.
            if (nativeAD != null) {
                //初始化完成后调用loadAd()拉广告缓存
                nativeAD.loadAd(1);
            }

            BXLogTools.DebugLog("NativeAd end");

        } catch (Exception e) {
            e.printStackTrace();
            BXLogTools.DebugLog("NativeAd error:" + e.toString());
        }
    }


    /**
     * nextInt(3) yields 0, 1 or 2, so each button image has a one-in-three chance and default is
     * never reached.
     */
    private void randomNativeBtnImg() {
        Random random = new Random();
        int value = random.nextInt(3);

        switch (value) {
            case 0:
                nativeAd_BtnImg.setImageResource(R.drawable.nativead_btndjxz);
                break;

            case 1:
                nativeAd_BtnImg.setImageResource(R.drawable.nativead_btnljck);
                break;

            case 2:
                nativeAd_BtnImg.setImageResource(R.drawable.nativead_btnmflq);
                break;

            default:
                break;

        }
    }


    /**
     * Builds a fresh interstitial on each call and shows it from onSuccess, with no preloading.
     * showInsertionAd has already set isPlayInterstitailAd; error, close or an exception clear it
     * so the next request is accepted.
     */
    public void createIntervalAd() {
        try {
            interstitialAd = ADShow.getInstance().addInterstitial(activity , false,
                    new ADListener() {
                        @Override
                        public void onError(ADError error) {

                            // Instance dropped on failure; the next showInsertionAd creates a new
                            // one anyway.
                            interstitialAd = null;
                            BXLogTools.DebugLog(String.format("AddIntervalShow onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                                    error.getErrorMsg()));
                            isPlayInterstitailAd = false;
                        }

                        @Override
                        public void onSuccess() {
                            isPlayInterstitailAd = true;
                            interstitialAd.show();
                        }

                        @Override
                        public void onClose() {
                            BXLogTools.DebugLog("AddIntervalShow---onClose");
                            interstitialAd = null;
                            isPlayInterstitailAd = false;
                        }
                    });

            BXLogTools.DebugLog("IntervalAd end");

        } catch (Exception e) {
            e.printStackTrace();
            isPlayInterstitailAd = false;
        }
    }

    /**
     * Closable video, created through adPreVideo. Unlike createVideo, its loadAd takes no
     * auto-show argument, so auto-show is applied in onSuccess through
     * isRewardVideoByCloseAutoShow.
     */
    private void createVideoByClose(boolean isAutoShow) {

        isRewardVideoByCloseReadySucceed = false;
        isRewardVideoByCloseAutoShow = isAutoShow;
        try {
            rewardVideoByClose = ADShow.getInstance().adPreVideo(activity , "canclose",
                    new ADRewardListener() {
                        @Override
                        public void onError(ADError adError) {
                            BXLogTools.DebugLog("videoadbyClose adError==" + adError.getErrorMsg());

                            // Clears readiness and the instance so the next showVideoAd rebuilds,
                            // then reports result 0; the two-argument notify also re-enables
                            // interstitials.
                            isRewardVideoByCloseReadySucceed = false;

                            rewardVideoByClose = null;
                            notifyAwardVideoUnitySdk(0, "广告错误" + adError.getErrorMsg());
                        }

                        @Override
                        public void onSuccess() {
                            BXLogTools.DebugLog("videoadbyClose-onSuccess");

                            isRewardVideoByCloseReadySucceed = true;
                            if (isRewardVideoByCloseAutoShow) {
                                rewardVideoByClose.showAd();
                            }
                        }

                        @Override
                        public void onClose() {
                            BXLogTools.DebugLog("videoadbyClose onADClose");

                            // Close only reloads the next ad and reports nothing; this video's
                            // success result comes from onReward, so closing before a reward sends
                            // no result.
                            if (rewardVideoByClose != null) {
                                BXLogTools.DebugLog("videoadbyClose");

                                isRewardVideoByCloseReadySucceed = false;
                                isRewardVideoByCloseAutoShow = false;

                                rewardVideoByClose.loadAd();//展示完毕后缓存下一个广告
                            }
                        }

                        @Override
                        public void onReward() {
                            BXLogTools.DebugLog("videoadbyClose onReward");

                            isRewardVideoByCloseReadySucceed = false;
                            isRewardVideoByCloseAutoShow = false;
                            // Result 1 through the two-argument form, which also re-enables
                            // interstitials.
                            notifyAwardVideoUnitySdk(1, "");
                        }

                        @Override
                        public void onVideoStart() {
                            // Uses the three-argument form directly, so the start notice leaves
                            // isCanPlayInterstitail false.
                            notifyAwardVideoUnitySdk("23004",  1, "视频开始播放");
                        }

                        @Override
                        public void onVideoComplete() {
                        }
                    });

            if (rewardVideoByClose != null) {
                BXLogTools.DebugLog("videoadbyClose--debug---videoadinit:" + isRewardVideoByCloseAutoShow);

                // Loads right after creation; with auto-show set, onSuccess shows it as soon as it
                // is ready.
                rewardVideoByClose.loadAd();
            }

            BXLogTools.DebugLog("videoadbyClose end");

        } catch (Exception e) {
            e.printStackTrace();
            BXLogTools.DebugLog("videoadbyClose error:" + e.toString());
            // Creation failures report result 0, as a load error does.
            notifyAwardVideoUnitySdk(0, "播放错误");
        }
    }

    /**
     * Rewarded video created through addRewardVideo; the auto-show wish is passed to loadAd
     * instead of being handled in onSuccess.
     */
    private void createVideo(boolean isAutoShow) {

        isRewardVideoReadySucceed = false;
        isRewardVideoAutoShow = isAutoShow;
        try {
            rewardVideoAD = ADShow.getInstance().addRewardVideo(activity ,false ,
                    new ADRewardListener() {
                        @Override
                        public void onError(ADError adError) {
                            BXLogTools.DebugLog("videoad adError==" + adError.getErrorMsg());

                            isRewardVideoReadySucceed = false;

                            rewardVideoAD = null;
                            notifyAwardVideoUnitySdk(0, "广告错误" + adError.getErrorMsg());
                        }

                        @Override
                        public void onSuccess() {
                            BXLogTools.DebugLog("videoad-onSuccess");

                            isRewardVideoReadySucceed = true;
                        }

                        @Override
                        public void onClose() {
                            BXLogTools.DebugLog("videoad onADClose");

                            // On close it reloads without auto-show and reports result 1 whether
                            // or not onReward fired; onReward only clears the flags.
                            if (rewardVideoAD != null) {
                                BXLogTools.DebugLog("videoadinit00");

                                isRewardVideoReadySucceed = false;
                                isRewardVideoAutoShow = false;

                                rewardVideoAD.loadAd(false);//展示完毕后缓存下一个广告
                            }
                            ///回调客户端继续播放
                            notifyAwardVideoUnitySdk(1, "");

                        }

                        @Override
                        public void onReward() {
                            BXLogTools.DebugLog("videoad onReward");
                            isRewardVideoAutoShow = false;
                            isRewardVideoReadySucceed = false;
                        }

                        @Override
                        public void onVideoStart() {
                            notifyAwardVideoUnitySdk("23004", 1, "视频开始播放");
                        }

                        @Override
                        public void onVideoComplete() {
                        }
                    });

            if (rewardVideoAD != null) {
                BXLogTools.DebugLog("Video--debug---videoadinit:" + isRewardVideoAutoShow);

                // Passes the auto-show flag on, so a call from showRewardVideo plays as soon as
                // loading finishes.
                rewardVideoAD.loadAd(isRewardVideoAutoShow);
            }

            BXLogTools.DebugLog("videoad end");

        } catch (Exception e) {
            e.printStackTrace();
            notifyAwardVideoUnitySdk(0, "播放错误");
        }
    }

    @Override
    public void showRewardVideo(String data) {
        // Shows the cached video when loaded; otherwise rebuilds it with auto-show so the request
        // still plays once loading finishes.
        if (rewardVideoAD != null && isRewardVideoReadySucceed) {
            rewardVideoAD.showAd();
            isRewardVideoReadySucceed = false;

            BXLogTools.DebugLog("ad video show");
        } else {
            BXLogTools.DebugForceLog("ad video null");
            createVideo(true);
        }

        // Done in both branches, so interstitials stay blocked until a video result calls
        // notifyAwardVideoUnitySdk(int, String).
        isCanPlayInterstitail = false;
    }

    @Override
    public void showVideoAd(String data) {
        // Same pattern as showRewardVideo, for the closable video.
        if (rewardVideoByClose != null && isRewardVideoByCloseReadySucceed) {
            rewardVideoByClose.showAd();
            isRewardVideoByCloseReadySucceed = false;

            BXLogTools.DebugLog("video adbyClose video show");
        } else {
            BXLogTools.DebugForceLog("video adbyClose video null");
            createVideoByClose(true);
        }

        isCanPlayInterstitail = false;
    }

    @Override
    public void showInsertionAd(String data) {
        // Refused while an interstitial is loading or showing, and while a video result is still
        // pending.
        if (!isPlayInterstitailAd && isCanPlayInterstitail) {
            BXLogTools.DebugLog("开始播放插屏");

            // Set before creation so repeated calls during the load are refused.
            isPlayInterstitailAd = true;
            createIntervalAd();
        } else {
            BXLogTools.DebugLog("开始播放插屏，但状态不允许");
        }
    }

    @Override
    public void showSplashAd(String data) {

        SplashActivity.custom_call_actvity = true;
        // Splash ads run in their own activity started on top of the current one.
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Offsets come from the 1280-unit scale. On a 1920-pixel-high screen with offsetY 200, the
     * container margin is 300 and the panel margin 285; with no params, the container margin is
     * (int)(15 × 1.5) = 22 and the panel margin 0.
     */
    public void showNativeAd(String data) {
        NativeParams params = GJsonHelper.parserJsonToArrayBean(data, NativeParams.class);
        int offset = 0;
        int b_offset = 0;
        if (params != null) {
            int adHeight = CoordinateTransformation(params.getOffsetY());
            offset = adHeight;
            b_offset = adHeight - this.bannerToNativeAdOffset;
        } else {
            offset = CoordinateTransformation(this.bannerToNativeAdOffset);
        }

        isAutoShowNativeAd = true;

        // Mutates the same params objects that were passed to addContentView; the views were added
        // once and are not re-added here.
        nativeAd_layoutParams.gravity = Gravity.BOTTOM;
        nativeAd_layoutParams.setMargins(0, 0, 0, offset);

        nativeAd_layoutParams_Native.gravity = Gravity.BOTTOM;
        nativeAd_layoutParams_Native.setMargins(0, 0, 0, b_offset);

        // A ready ad is shown at once with a new random button; otherwise createNativeAd(true)
        // shows it from onSuccess.
        if (nativeAD != null && isNativeAdReadySucceed) {
            BXLogTools.DebugLog("NativeAd--debug-----AddNativeAdShow----setVisible-true");
            nativeAD.setVisible(true);//显示我们创建的广告容器
            randomNativeBtnImg();
            layout_NativeAd.setVisibility(View.VISIBLE);
        } else {
            createNativeAd(true);
        }
    }

    /**
     * String overload for the handler interface; data is not read.
     */
    public void hideNativeAd(String data) {
        hideNativeAd();
    }

    /**
     * Hides both views, then calls loadAd(1) so the next show has fresh content; readiness is not
     * cleared here. If nativeAD is null, the panel's visibility is left as it was.
     */
    private void hideNativeAd() {
        isAutoShowNativeAd = false;

        BXLogTools.DebugLog("NativeAd--debug-----HideNativeAd");
        if (nativeAD != null) {
            BXLogTools.DebugLog("NativeAd--debug-----HideNativeAd-----11111");

            nativeAD.setVisible(false);//隐藏我们创建的广告容器
            layout_NativeAd.setVisibility(View.GONE);

            nativeAD.loadAd(1);
        } else {
            BXLogTools.DebugLog("NativeAd--debug-----HideNativeAd-----2222");
        }
    }

    /**
     * Location "1" selects TOP and anything else BOTTOM; null params keep BOTTOM and leave
     * _tempBannerParam unchanged. isAutoShow goes straight to addBanner.
     */
    private void createBannerAd(BannerParams params, boolean isAutoShow) {
        isBannerReadySucceed = false;

        BannerPosition position = BannerPosition.BOTTOM;
        if (params != null) {
            this._tempBannerParam = params;
            position = (_tempBannerParam.getLocation().equals("1") ? BannerPosition.TOP : BannerPosition.BOTTOM);
        }

        try {
            bannerAd = ADShow.getInstance().addBanner(activity, position, 0, isAutoShow,
                    new ADListener() {
                        @Override
                        public void onError(ADError error) {
                            BXLogTools.DebugLog("AddBannerDown---4");
                            isBannerReadySucceed = false;
                            BXLogTools.DebugLog(String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                                    error.getErrorMsg()));
                        }

                        @Override
                        public void onSuccess() {
                            BXLogTools.DebugLog("AddBannerDown---onSuccess");

                            isBannerReadySucceed = true;
                        }

                        @Override
                        public void onClose() {
                            isBannerReadySucceed = false;
                        }
                    });

            // Loads straight away; readiness arrives later through onSuccess.
            bannerAd.loadAd();
            BXLogTools.DebugLog("load Banner!");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same id, location, width and height as the stored params means the current banner is kept
     * and nothing is rebuilt; any difference removes it and builds a new one with auto-show off.
     */
    @Override
    public void createBanner(String data) {
        BannerParams params = GJsonHelper.parserJsonToArrayBean(data, BannerParams.class);
        if (this._tempBannerParam != null) {
            boolean setNew = true;
            if (_tempBannerParam.getId().equals(params.getId())
                    && _tempBannerParam.getLocation().equals(params.getLocation())
                    && _tempBannerParam.getWidth().equals(params.getWidth())
                    && _tempBannerParam.getHeigh().equals(params.getHeigh())) {
                setNew = false;
            }

            if (setNew) {
                removeBanner("");
            } else {
                return;
            }
        }

        // Covers a banner built before any params were stored, such as the one initSdk creates.
        if (bannerAd != null) {
            removeBanner("");
        }

        this.createBannerAd(params, false);
    }

    @Override
    public void showBanner(String data) {
        // Ready banners are only made visible; otherwise any stale instance is dropped and a new
        // one is built with auto-show, using the last stored params.
        if (bannerAd != null && isBannerReadySucceed) {
            bannerAd.setVisible(true);
        } else {
            if (bannerAd != null) {
                hideBanner("");
                bannerAd = null;
            }

            this.createBannerAd(_tempBannerParam, true);
        }
    }

    /**
     * Hiding also removes the banner. The ready flag set afterwards does not pass showBanner's
     * check, because removeBanner has nulled bannerAd, so the next showBanner rebuilds.
     */
    @Override
    public void hideBanner(String data) {
        try {
            if (bannerAd != null) {
                bannerAd.setVisible(false);

                removeBanner("");
                isBannerReadySucceed = true;
            }

        } catch (Exception e) {
            BXLogTools.DebugLog("hideBanner Error!" + e.toString());
        }
    }

    @Override
    public void removeBanner(String data) {
        // Library errors during removal are only printed; the reference is cleared either way, so
        // the next create starts fresh.
        if (bannerAd != null) {
            try {
                bannerAd.removeBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bannerAd = null;
        }
    }



    /**
     * Result form for both videos under id 23001; success is 1 and failure 0.
     */
    private void notifyAwardVideoUnitySdk(int result, String error_desc) {
        String id = "23001";        //激励视频
        notifyAwardVideoUnitySdk(id, result, error_desc);
        // Only a video's result re-enables interstitials, not its "23004" start notice. The show
        // methods set the flag to false after show or create returns.
        isCanPlayInterstitail = true;
    }

    /**
     * Map key under which the receiving side finds the handler name.
     */
    private static final String BX_INF_HANDLER_NAME = "handlerName";
    /**
     * Builds the Unity message: the handler name, the description, the id and the result (1
     * success, 0 failure), sent through VALSALIOUtils.
     */
    private void notifyAwardVideoUnitySdk(String id, int result, String error_desc) {
        //通知Unity
        Map<String, String> params = new HashMap<>();
        // The handler name is fixed, so every message from this class is routed to the same
        // receiver.
        params.put(BX_INF_HANDLER_NAME, "bxPfuAd_MiAdSdk");
        params.put("desc", error_desc);//错误信息

        BXNotifyDataBean bean = new BXNotifyDataBean();
        bean.setId(id);
        bean.setType(result);
        bean.setParam(params);

        VALSALIOUtils.notifyUnitySdk(activity, bean);
    }
}
