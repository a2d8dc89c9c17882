/*
 * Connects the core handler's lifecycle to the MiCommplatform game-center SDK for login, payment
 * and startup prompts. onInitApplication reads the app id and key from the SDK params and
 * initialises MiCommplatform with the application; it needs no activity. init, loginSdk and paySdk
 * all work through the current activity. Login stores the account uid in mUid. Payment starts a
 * purchase with a fresh random order id, and payNotify reports the result code to the game through
 * VALSALIOUtils.
 */
package com.peldario.channel.mi;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldario.sdk.core.sdk.VALSALIOUtils;
import com.peldario.sdk.core.sdk.bean.BXNotifyDataBean;
import com.peldario.sdk.core.sdk.bean.ValsaLioPayData;
import com.peldario.sdk.core.sdk.handler.VALSALIOHandler;
import com.peldario.sdk.core.tools.BXLogTools;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BXChannelSdk extends VALSALIOHandler{

    public static final String NOTIFY_CHECK_INSTALL_USER = "1901";
    public static final String NOTIFY_CHECK_PAY = "1900";

    /**
     * Static, and set on each onInitApplication call, so it refers to the most recently
     * initialised handler.
     */
    private static BXChannelSdk instance;
    private String cpOrderAmount;
    private String cpPayOrderNumber;
    /**
     * These hold the parameter keys passed to getSdkParam, not the id values themselves.
     */
    final String APP_KEY = "APP_KEY";
    final String APP_ID = "APP_ID";
    final String CP_ID = "CP_ID";
    /**
     * Stays empty until a login callback arrives with code 0.
     */
    String mUid = "";

    @Override
    protected void onInitApplication() {
        instance = this;
        String appId = getSdkParam(APP_ID);
        String appKey = getSdkParam(APP_KEY);
        if(BXLogTools.debug){
            BXLogTools.DebugForceLog("appId:"+appId);
            BXLogTools.DebugForceLog("appKey:"+appKey);
        }
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        // The listener only logs when init finishes, and the splash-end callback does nothing, so
        // nothing waits on init completing.
        MiCommplatform.Init(application, appInfo, new OnInitProcessListener() {
            @Override
            public void onMiSplashEnd() {

            }

            @Override
            public void finishInitProcess(List<String> loginMethod, int gameConfig) {
                BXLogTools.DebugForceLog("Init success");
            }
        });
    }

    @Override
    protected void init() {
        //初始化用户数据协议，只在首次启动时调起
        SharedPreferences sharedPreferences = activity.getSharedPreferences("mi_permissdata", Context.MODE_PRIVATE);
        // The prompt runs at most once per app data: once "isshowed" is stored as true, later
        // starts skip it. The flag is written without checking any result of the call.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean isshowed = sharedPreferences.getBoolean("isshowed", false);
        if (!isshowed) {
            //如果没有同意过用户数据协议，则调起询问用户
            MiCommplatform.getInstance().onUserAgreed(activity);
            editor.putBoolean("isshowed", true);
            // commit writes synchronously, so the flag is already on disk before the update check
            // starts.
            editor.commit();
        }

        //小米升级检测
        XiaomiUpdateAgent.update(activity);
    }
    /**
     * 登录
     * @param data
     */
    @Override
    public void loginSdk(String data) {
        MiCommplatform.getInstance().miLogin(activity,new OnLoginProcessListener(){
            @Override
            public void finishLoginProcess(int code, MiAccountInfo account) {
                // Only code 0 counts as success; any other code leaves the previous mUid in place.
                if (code == 0) {
                    // 成功
                    mUid = account.getUid();
                    account.getSessionId();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        BXLogTools.DebugForceLog("on Destroy!");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected boolean paySdk(ValsaLioPayData sdkData) {
        MiBuyInfo mBuyInfo = new MiBuyInfo();
        // A new UUID is made on every call. It comes back as "payName" in the notification, so the
        // game can match the result to this order.
        mBuyInfo.setCpOrderId(UUID.randomUUID().toString());
        mBuyInfo.setCpUserInfo("cpUserInfo");
        mBuyInfo.setAmount(10);
        MiCommplatform.getInstance().miUniPay(activity, mBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int resultCode) {
                // The SDK result code becomes the notify id and is also put into the message; for
                // example, code 0 gives desc "finishPayProcess:0".
                payNotify(resultCode, mBuyInfo.getCpOrderId(), "finishPayProcess:" + resultCode);
            }
        });
        // Returns true as soon as the purchase screen is requested; the outcome arrives later only
        // through the callback.
        return true;
    }

    public void sdkExit(String data) {

    }

    /**
     * Sends a map with exactly two keys, "desc" and "payName", alongside the numeric id.
     */
    private void payNotify(int id,String payorderId,String payMsg) {
        Map<String,String> request = new HashMap<>();

        request.put("desc",payMsg);
        request.put("payName",payorderId);
        VALSALIOUtils.payNotify(activity,id,request);

    }

    /**
     * Uses the same two-key map as payNotify, but wraps it in a BXNotifyDataBean with an explicit
     * notice id and type before sending.
     */
    private void notifyUnitySdk(String noticeId,int id,String payorderId,String payMsg) {
        BXNotifyDataBean bean = new BXNotifyDataBean();
        bean.setId(noticeId);
        bean.setType(id);

        Map<String,String> request = new HashMap<>();
        request.put("desc",payMsg);
        request.put("payName",payorderId);
        bean.setParam(request);

        VALSALIOUtils.notifyUnitySdk(activity,bean);

    }


}
