package com.baidu.mtjstatsdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu statistics SDK, which can't be had here; not the real SDK. It sends
 * nothing: it records each call it is given, in order, and logs it.
 */
public class StatSDKService {

    public static final List<String> records = new ArrayList<>();

    static void record(String what) {
        records.add(what);
        Log.i("StatSDKService", what);
    }

    public static void onResume(Context context, String appKey) {
        record("session start key=" + appKey);
    }

    public static void onPause(Context context, String appKey) {
        record("session stop key=" + appKey);
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel, String appKey) {
        record("channel " + channel + " key=" + appKey);
    }

    public static void setDebugOn(boolean debug, String appKey) {
        record("debug " + debug + " key=" + appKey);
    }

    public static void setAppVersionName(String versionName, String appKey) {
        record("version " + versionName + " key=" + appKey);
    }

    public static void onEvent(Context context, String eventId, String label, String appKey) {
        record("event " + eventId + " label=" + label + " key=" + appKey);
    }
}
