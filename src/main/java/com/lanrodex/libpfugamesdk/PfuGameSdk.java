package com.lanrodex.libpfugamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldario.sdk.core.sdk.handler.BXHandlerManager;

/**
 * The cross-promotion library, set up once on the game's activity: it hands itself to
 * PfuInstallApk, and the game then passes each click on a promoted game to
 * PfuInstallApk.onGameItemClick. The channel comes from the app's config (pfuChannel).
 */
public class PfuGameSdk {

	public static String packageName = "";
	public static String channel = "";

	/** Message 1 carries the real APK address, found on a worker thread, to the download. */
	public static Handler MyHandler;

	private final Activity activity;

	public PfuGameSdk(Activity activity) {
		this.activity = activity;
		packageName = activity.getPackageName();
		channel = BXHandlerManager.getSdkParam("pfuChannel");
		MyHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					PfuInstallApk.prepareDownload((String) msg.obj);
				}
			}
		};
		PfuInstallApk.init(activity, this);
	}

	public SharedPreferences getSharedData() {
		return activity.getSharedPreferences("pfu_game_sdk", Context.MODE_PRIVATE);
	}

	public void StartDownload() {
		PfuInstallApk.print("download started: " + PfuInstallApk.apkName);
	}

	public void HandleDownloadFinish() {
		PfuInstallApk.print("download finished: " + PfuInstallApk.apkName);
	}
}
