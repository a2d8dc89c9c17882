package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi game SDK's sign-in and billing, which can't be had here; not the real
 * SDK. Sign-in signs in a local account kept on this device. Billing takes no money: it answers
 * NOT_PAID, unless a test's own call to answerPaid set it to PAID. The user agreement is only
 * counted. Results come back through the main looper.
 */
public class MiCommplatform {

    public static final int PAID = 0;
    public static final int NOT_PAID = -1;

    private static final String TAG = "MiCommplatform";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static MiCommplatform instance;
    private static boolean paid = false;
    private static int agreementsAsked = 0;

    private final MiAppInfo appInfo;

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        instance = new MiCommplatform(appInfo);
        Log.i(TAG, "Init appId=" + appInfo.getAppId());
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(Collections.singletonList("local"), 0);
            }
        });
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For tests only: whether billing answers PAID from now on. */
    public static void answerPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** How many times the user agreement has been asked in this process. */
    public static int agreementsAsked() {
        return agreementsAsked;
    }

    public void onUserAgreed(Activity activity) {
        agreementsAsked++;
        Log.i(TAG, "user agreement asked");
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("mi_local_account", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        final MiAccountInfo account = new MiAccountInfo(uid, UUID.randomUUID().toString());
        Log.i(TAG, "signed in " + uid + " to " + appInfo.getAppId());
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(0, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = paid ? PAID : NOT_PAID;
        Log.i(TAG, "order " + buyInfo.getCpOrderId() + " answered " + code);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }
}
