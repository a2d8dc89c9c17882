package com.peldario.sdk.core.tools;

import android.util.Log;

/** The SDK's log. debug is set from the app's config when the Application starts. */
public class BXLogTools {

    public static final String TAG = "VALSALIO";

    public static boolean debug = false;

    /** Logs only while debug is on. */
    public static void DebugLog(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    /** Logs always. */
    public static void DebugForceLog(String msg) {
        Log.i(TAG, msg);
    }
}
