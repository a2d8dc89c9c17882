/*
 * Shows a template ad inside a full-width FrameLayout that the constructor adds to the activity's
 * content view. The frame's height is 500 scaled against a 1280-pixel reference height. show loads
 * the current TemplateAd, and the load listener displays it in that frame. hide destroys the ad
 * and replaces it with a new instance so the next show loads again. Load failures and interactions
 * are only logged.
 */
package com.peldario.channel.mi.ad.ADBase;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.peldario.channel.mi.ad.BXMiAdSdk;
import com.peldario.sdk.core.tools.BXLogTools;
import com.miui.zeus.mimo.sdk.TemplateAd;

public class TemplateAdControl {
    private LinearLayout layout_NativeAd;
    private FrameLayout.LayoutParams nativeAd_layoutParams, nativeAd_layoutParams_Native;
    private ViewGroup nativeADContainer;
    private Activity activity;
    private String posId;



    private TemplateAd.TemplateAdLoadListener mTemplateAdLoadListener = new TemplateAd.TemplateAdLoadListener() {
        @Override
        public void onAdLoaded() {
            BXLogTools.DebugLog( "template onAdLoaded");

            // Reads mTemplateAd when the callback fires and displays it in the frame made by
            // Create.
            mTemplateAd.show(nativeADContainer,mTemplateAdInteractionListener);
        }
        @Override
        public void onAdLoadFailed(int i, String s) {
            BXLogTools.DebugLog( "template onAdLoadFailed:" + i + "|" + s);
        }
    };
    private TemplateAd.TemplateAdInteractionListener mTemplateAdInteractionListener = new TemplateAd.TemplateAdInteractionListener() {
        @Override
        public void onAdShow() {
            BXLogTools.DebugLog("onAdShow");
        }

        @Override
        public void onAdClick() {
            BXLogTools.DebugLog( "onAdClick");
        }

        @Override
        public void onAdDismissed() {
            BXLogTools.DebugLog("onAdDismissed");
        }

        @Override
        public void onAdRenderFailed(int i, String s) {
            BXLogTools.DebugLog(i + "| errorMsg:" + s);
        }
    };
    /**
     * Created with the object. hide destroys it and puts a new one in its place for the next show.
     */
    private TemplateAd mTemplateAd = new TemplateAd();

    /**
     * Adds the frame right away, so it must run on the UI thread, where Android allows view
     * changes.
     */
    public TemplateAdControl(String posId, Activity act , BXMiAdSdk handle) {
        this.activity = act;
        this.posId = posId;
        Create();
    }

    private void Create() {
        FrameLayout framelayout = new FrameLayout(activity);
        framelayout.setVisibility(View.VISIBLE);
        // Example: on a 1920-pixel-high screen, 500 becomes 750 pixels.
        int h = CoordinateTransformation(500);
        BXLogTools.DebugLog("debug---test---h = " + h);
        nativeAd_layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);
        // The frame stays in the activity's views for its lifetime; neither hide nor Destroy
        // removes it.
        activity.addContentView(framelayout, nativeAd_layoutParams);

        nativeADContainer = framelayout;
    }

    public void show() {
        // Loads again on every call; the ad appears only when the load listener fires.
        mTemplateAd.load(posId,mTemplateAdLoadListener);

    }

    public void hide() {
        Destroy();
        // Destroy alone leaves the destroyed instance in place; this swap lets a later show load a
        // new ad.
        mTemplateAd = new TemplateAd();
    }

    /**
     * Does not replace mTemplateAd, so use hide when the control will be shown again.
     */
    public void Destroy() {
        if (mTemplateAd != null) {
            mTemplateAd.destroy();
        }
    }

    /**
     * Converts a length given for a 1280-pixel-high reference screen into pixels for this screen's
     * height. Width and density are only logged.
     */
    public int CoordinateTransformation(int num) {
        BXLogTools.DebugLog("NativeAd--debug-----CoordinateTransformation----num: num = " + num);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        BXLogTools.DebugLog("NativeAd--debug-----AddNativeAdShow: screenWidth = " + screenWidth + " screenHeight = " + screenHeight + "  dpi = " + densityDpi);

        // height scaled from a 1280px reference screen height
        double eachScaleY = num / 1280.0;

        // The cast truncates, so 500 on a 2400-pixel screen gives 937.5 and returns 937.
        int h = (int) (eachScaleY * screenHeight);

        BXLogTools.DebugLog("NativeAd--debug-----AddNativeAdShow----1111aaa: h = " + h);

        return h;
    }
}
