package com.xiaomi.market.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Xiaomi market's update check, which can't be had here: it finds no update. */
public class XiaomiUpdateAgent {

    public static void update(Context context) {
        Log.i("XiaomiUpdateAgent", "no update for " + context.getPackageName());
    }
}
