/*
 * Shows an optional splash ad on launch and then hands off to the app's next screen. onCreate
 * first closes duplicate launcher entries, then either skips straight to jumpAct or inflates the
 * layout, styles the skip button and asks ADShow to load a splash into the container, with this
 * activity as the listener. Load exceptions, missing network, onError and onDismissed all lead to
 * jumpAct. jumpAct starts the package's BXAPActivity unless custom_call_actvity is set, and then
 * finishes this activity.
 */
package com.peldario.plugin.pfuad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldario.sdk.core.tools.BXLogTools;
import com.peldario.sdk.core.tools.SplashSwitch;
import com.finder.ij.h.ADError;
import com.finder.ij.h.ADShow;
import com.finder.ij.h.ADSplashListener;

public class SplashActivity extends Activity implements ADSplashListener {

    /**
     * When true, the ad is attempted even if SplashSwitch is off, and jumpAct only finishes
     * without starting the next activity.
     */
    public static boolean custom_call_actvity = false;//默认不自定义调用第一次进入的activity

    private ADShow.ADSplash adSplash;
    private FrameLayout container;
    private TextView skipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //已有任务栈时，从启动器再次进入则直接关闭
        if (!isTaskRoot()) {
            // If the task already exists, a launcher relaunch would stack a second splash on top,
            // so it is closed instead.
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // With the switch off and no custom caller, no layout is inflated at all.
        if (!custom_call_actvity && !SplashSwitch.isOn()) {
            jumpAct();
            return;
        }


        setContentView(R.layout.pfu_ad_activity_splash);

        // 广告容器
        container = findViewById(R.id.image);
        // 广告条跳过按钮
        skipView = findViewById(R.id.pfu_ad_skipView);

        // setBackground needs API 16, so older versions use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            skipView.setBackground(getDrawable());
        } else {
            //noinspection deprecation
            skipView.setBackgroundDrawable(getDrawable());
        }

        // 代码加载开屏广告
        if (checkNet()) {
            // Any exception from the ad SDK still moves the user on rather than leaving a blank
            // splash.
            try {
                adSplash = ADShow.getInstance()
                        .addSplash(SplashActivity.this, container, skipView, 0, SplashActivity.this);
            } catch (Exception e) {
                BXLogTools.DebugForceLog("SplashActivity--catch");
                e.printStackTrace();
                jumpAct();
            }
        } else {
            jumpAct();
        }
    }

    public boolean checkNet() {
        // 检测网络
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No connectivity service, no active network or an unavailable one all count as
            // offline.
            return info != null && info.isAvailable();
        }
    }

    private GradientDrawable getDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor("#80000000"));
        // The 45dp radius is converted to pixels for the current screen.
        drawable.setCornerRadius(dp2px(45));
        return drawable;
    }

    private int dp2px(float dpVal) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. density 1.5 gives 45*1.5+0.5 = 68.0, so 68,
        // and density 2.0 gives 90.5, so 90.
        return (int) (dpVal * scale + 0.5f);
    }

    @Override
    public void onError(ADError adError) {
        BXLogTools.DebugLog("SplashActivity--onError:" + adError.getErrorMsg());
        jumpAct();
    }

    @Override
    public void onSuccess() {
        BXLogTools.DebugLog("SplashActivity--onSuccess");
    }

    @Override
    public void onDismissed() {
        BXLogTools.DebugLog("SplashActivity--onDismissed");
        jumpAct();
    }

    @Override
    public void onTick(long l) {
        BXLogTools.DebugLog("SplashActivity--onTick");
    }

    @Override
    public void onClicked() {
        BXLogTools.DebugLog("SplashActivity--onClicked");
        BXLogTools.DebugLog("ad clicked 22");
    }

    public void jumpAct() {
        if (!custom_call_actvity) {
            try {
                // The target is resolved by name at runtime, so a missing class is only logged.
                Class<?> aClass = Class.forName(getPackageName() + ".BXAPActivity");

                Intent intent = new Intent(SplashActivity.this, aClass);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Finishing runs even when no activity could be started, so the splash never stays open.
        finish();
    }
}
