/*
 * Manages every ad format for one channel on top of MimoSdk and reports video results back to the
 * game. onInitApplication copies five ad unit ids from the SDK params into static fields and
 * starts MimoSdk. init then builds the banner, the interstitial, the reward-video pool, the native
 * template and the interstitial video. Because each control is handed an id when it is created,
 * initSdk must run before init. Banners go through createBanner, displayAD and the load callback.
 * The flags isShowBannerAction and isBannerReadySucceed decide whether a loaded banner is shown at
 * once or waits for showBanner. Reward results reach the game through notifyAwardVideoUnitySdk.
 */
package com.peldario.channel.mi.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldario.channel.mi.ad.ADBase.InterstialAdControl;
import com.peldario.channel.mi.ad.ADBase.TemplateAdControl;
import com.peldario.channel.mi.ad.bean.BannerParams;
import com.peldario.sdk.core.device.BXDeviceInfo;
import com.peldario.sdk.core.sdk.VALSALIOUtils;
import com.peldario.sdk.core.sdk.bean.BXNotifyDataBean;
import com.peldario.sdk.core.sdk.handler.BXSDKADHandler;
import com.peldario.sdk.core.tools.BXLogTools;
import com.peldario.sdk.core.tools.GJsonHelper;
import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.MimoSdk;

import java.util.HashMap;
import java.util.Map;

public class BXMiAdSdk extends BXSDKADHandler {
    private static final String BX_INF_HANDLER_NAME = "handlerName";

    /**
     * initSdk overwrites all five of these statics. Controls created in init capture whatever
     * value is present when they are built.
     */
    private static String BANNER_AD_ID = "YOUR_BANNER_AD_ID";
    private static String INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_ID";
    private static String VIDEO_AD_ID = "YOUR_VIDEO_AD_ID";
    private static String NATIVE_AD_ID = "YOUR_NATIVE_AD_ID";
    private static String VIDEO_NORMAL_AD = "YOUR_VIDEO_NORMAL_AD_ID";//贴片广告

    //插屏广告
    private InterstialAdControl mInterstitialAd; //插屏广告实例
    /**
     * Same control class as mInterstitialAd, but built with the last argument true and with the
     * interstitialId_video unit.
     */
    private InterstialAdControl mNormalAd; //视频贴片广告实例

    @Override
    protected void onInitApplication() {
        initSdk();
    }

    @Override
    protected void init() {
        //初始化多个广告
        initBanner();
        // The interstitial, pool, template and video controls exist only after this runs; the show
        // methods called before init will hit null fields.
        initInterstialAd();
        initRewardVideo();
        initNativeAd();
        InitInterstitialVideo();
    }


    @Override
    public void onDestroy() {
        // Only stops the pool's top-up thread; the banner, interstitial and template are not
        // released here.
        _videoPool.Destroy();
    }

    //banner广告
    private BannerAd _bannerAd;
    private FrameLayout _bannerFrameLayout;
    /**
     * Last applied banner params, used to skip duplicate createBanner calls and to pick the
     * position when showBanner rebuilds. removeBanner sets it to null.
     */
    private BannerParams _tempBannerParam;
    private int refreshBannerAd = 0;
    /**
     * Set to true only in the load-success callback, and reset by closeAD and by a failed load.
     */
    private boolean isBannerReadySucceed;
    /**
     * Records whether the game wants the banner visible, so a load that finishes later knows
     * whether to show it.
     */
    private boolean isShowBannerAction = false;


    //激励视频和原生模板广告
    private VideoPoolControl _videoPool;
    private TemplateAdControl templateAdControl;

    /**
     * banner广告回调
     */
    private BannerAd.BannerInteractionListener mBannerInteractionListener = new BannerAd.BannerInteractionListener() {
        @Override
        public void onAdClick() {
            //广告被点击
            BXLogTools.DebugLog("onAdClick");

        }

        @Override
        public void onAdShow() {
            //广告展示
            BXLogTools.DebugLog("onAdShow");
        }

        @Override
        public void onAdDismiss() {
            //广告被移除
            BXLogTools.DebugLog("onAdDismiss");
        }

        @Override
        public void onRenderSuccess() {
            BXLogTools.DebugLog("onRenderSuccess");
        }

        @Override
        public void onRenderFail(int errorCode, String errorMsg) {
            BXLogTools.DebugLog("onRenderFail errorCode " + errorCode + " errorMsg " + errorMsg);
        }
    };

    private void initSdk() {
        // Each lookup reads a channel parameter by key; the keys must match the configured SDK
        // params.
        BANNER_AD_ID = getSdkParam("bannerId");
        INTERSTITIAL_AD_ID = getSdkParam("interstitialId");
        VIDEO_AD_ID = getSdkParam("videoId");
        NATIVE_AD_ID = getSdkParam("nativeId");
        VIDEO_NORMAL_AD = getSdkParam("interstitialId_video");

        MimoSdk.init(application);
        // Debug logging and staging mode both follow BXLogTools.debug, so a debug build turns on
        // both.
        MimoSdk.setDebugOn(BXLogTools.debug);// SDK Debug日志输出开关
        MimoSdk.setStagingOn(BXLogTools.debug);// Staging模式开关

    }

    private void initBanner() {
        BannerParams param = new BannerParams();
        // Location "0" is not "1", so the default banner goes to the bottom. The empty id and
        // sizes become the baseline for the duplicate check.
        param.setLocation("0");
        param.setId("");
        param.setWidth("");
        param.setHeigh("");
        createBanner(GJsonHelper.toJsonString(param));
    }

    @Override
    public void createBanner(String jsonData) {
        BannerParams param = GJsonHelper.parserJsonToArrayBean(jsonData, BannerParams.class);


        //广告存在吗
        if (null != _tempBannerParam) {
            // All four fields must match for the call to be skipped. A change in any one of them,
            // such as location "0" to "1", tears down and rebuilds the banner.
            if (_tempBannerParam.getId().equals(param.getId()) && _tempBannerParam.getLocation().equals(param.getLocation())
                    && _tempBannerParam.getWidth().equals(param.getWidth()) && _tempBannerParam.getHeigh().equals(param.getHeigh())) {
                //已经存在
                return;
            }
            //重新生成
            removeBanner("");
        }

        //生成
        _tempBannerParam = param;
        // Only location "1" puts the banner at the top (posType 1); every other value, including
        // "0", puts it at the bottom (posType 2).
        displayAD(_tempBannerParam.getLocation().equals("1") ? 1 : 2);
    }

    private void displayAD(int posType) {
        // Destroys any previous BannerAd and its container first, so only one is loaded at a time.
        closeAD();
        // The old container is detached from its parent before a new one replaces it, so
        // containers do not pile up in the content view.
        if (_bannerFrameLayout != null) {
            ((ViewGroup) _bannerFrameLayout.getParent()).removeView(_bannerFrameLayout);
        }
        //生成一个广告
        _bannerFrameLayout = new FrameLayout(activity);
        _bannerFrameLayout.setVisibility(View.VISIBLE);
        _bannerFrameLayout.setClickable(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (posType == 1) {
            // 顶部
            if (BXDeviceInfo.IsLiuhai(activity)) {
                // When BXDeviceInfo.IsLiuhai is true, the top banner is pushed down 55 pixels,
                // since LayoutParams margins are in raw pixels.
                layoutParams.topMargin = 55;
            } else {
                layoutParams.topMargin = 0;
            }
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            // 底部
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        // addContentView layers the container over the existing content rather than replacing it.
        activity.addContentView(_bannerFrameLayout, layoutParams);
        BXLogTools.DebugLog("banner create AD:" + posType);

        _bannerAd = new BannerAd();
        // Loading is asynchronous, and one of the two callbacks below settles the banner state.
        _bannerAd.loadAd(BANNER_AD_ID, new BannerAd.BannerLoadListener() {
            @Override
            public void onBannerAdLoadSuccess() {
                isBannerReadySucceed = true;
                BXLogTools.DebugLog("banner loadSuccess");

                //是否是显示动作？
                if (isShowBannerAction) {
                    // If showBanner has not been called yet, the loaded ad is kept unshown. A
                    // later showBanner sees isBannerReadySucceed and shows it directly.
                    _bannerAd.showAd(_bannerFrameLayout, mBannerInteractionListener);
                }
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                // No retry is made here; the next showBanner finds the flag false and reloads from
                // scratch.
                isBannerReadySucceed = false;
                BXLogTools.DebugLog("banner errorCode " + errorCode + " errorMsg " + errorMsg);
            }
        });
    }

    private void closeAD() {
        if (_bannerAd != null) {
            // Setting the field to null makes the show path rebuild instead of reusing a destroyed
            // ad.
            _bannerAd.destroy();
            _bannerAd = null;
        }
        isBannerReadySucceed = false;
        BXLogTools.DebugLog("banner closeAD");
    }

    @Override
    public void removeBanner(String jsonData) {
        closeAD();
        _tempBannerParam = null;
        isShowBannerAction = false;
        BXLogTools.DebugLog("banner remove");
    }

    @Override
    public void showBanner(String jsonData) {

        // This only resets the counter to 0.
        refreshBannerAd = 0;
        isShowBannerAction = true;
        // A ready banner is shown at once. Otherwise it is rebuilt from _tempBannerParam, at the
        // bottom when there is none (after removeBanner). The load callback then shows it because
        // isShowBannerAction is already true.
        if (isBannerReadySucceed && _bannerAd != null) {
            BXLogTools.DebugLog("banner show Ad");
            _bannerAd.showAd(_bannerFrameLayout, mBannerInteractionListener);
        } else {
            // closeAD runs again before rebuilding, although displayAD calls it too, so any
            // half-loaded ad is destroyed either way.
            closeAD();
            BXLogTools.DebugLog("banner show and Create");
            //创建广告并显示
            displayAD(_tempBannerParam != null && _tempBannerParam.getLocation().equals("1") ? 1 : 2);
        }

    }

    @Override
    public void hideBanner(String data) {
        BXLogTools.DebugLog("vivoad hide banner");
        // Hiding destroys the ad rather than making it invisible. The empty container stays
        // attached until the next displayAD removes it, and the next showBanner loads a fresh ad.
        closeAD();
        isShowBannerAction = false;
    }

    public void initInterstialAd() {
        // The last argument false, compared with true in InitInterstitialVideo, is the only
        // difference between the two interstitial controls.
        mInterstitialAd = new InterstialAdControl(this, activity, INTERSTITIAL_AD_ID, false);
    }

    @Override
    public void showInsertionAd(String jsonData) {
        // The jsonData argument is ignored. This requires init to have run, or mInterstitialAd is
        // null.
        mInterstitialAd.showAd();
    }

    //视频贴片
    private void InitInterstitialVideo() {
        BXLogTools.DebugLog("VIDEO_NORMAL_AD:" + VIDEO_NORMAL_AD);
        mNormalAd = new InterstialAdControl(this, activity, VIDEO_NORMAL_AD, true);
    }

    public void ShowInterstitialVideo(String jsonData) {
        BXLogTools.DebugLog("ShowInterstitialVideo");
        mNormalAd.showAd();
    }

    //激励视频
    private void initRewardVideo() {
        // Creating the pool starts its first load and its background top-up thread, which keeps
        // running until onDestroy calls Destroy.
        _videoPool = new VideoPoolControl(activity, VIDEO_AD_ID,this);
    }

    @Override
    public void showRewardVideo(String jsonData) {
        _videoPool.playVideo();
    }


    public void initNativeAd() {
        BXLogTools.DebugLog("NATIVE_AD:" + NATIVE_AD_ID);
        templateAdControl = new TemplateAdControl(NATIVE_AD_ID,activity,this);
    }


    public void showNativeAd(String data) {
        templateAdControl.show();
    }

    public void hideNativeAd(String data) {
        templateAdControl.hide();
    }

    public void notifyAwardVideoUnitySdk(int type, String desc) {
        // Uses notice id "23001" by default; the overload below lets callers pass a different id.
        notifyAwardVideoUnitySdk("23001",type,desc);
    }

    public void notifyAwardVideoUnitySdk(String noticeId, int type, String desc) {
        Map<String,String> param = new HashMap<>();
        // The "handlerName" entry "bxMiAd" tells the game which handler sent the notification;
        // "desc" carries the caller's text.
        param.put(BX_INF_HANDLER_NAME,"bxMiAd");
        param.put("desc",desc);

        BXNotifyDataBean bean = new BXNotifyDataBean();
        bean.setId(noticeId);
        bean.setType(type);
        bean.setParam(param);
        VALSALIOUtils.notifyUnitySdk(activity,bean);
    }

}
