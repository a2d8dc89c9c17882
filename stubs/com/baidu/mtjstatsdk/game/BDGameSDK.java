package com.baidu.mtjstatsdk.game;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Baidu statistics SDK's game start (see StatSDKService): logs the key. */
public class BDGameSDK {

    public static void initGame(Context context, String appKey) {
        Log.i("BDGameSDK", "initGame key=" + appKey);
    }
}
