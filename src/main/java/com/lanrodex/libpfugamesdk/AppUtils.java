package com.lanrodex.libpfugamesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/** The library's dealings with the device, on the context that PfuInstallApk was given. */
public class AppUtils {

	public static void showToast(String msg) {
		Toast.makeText(PfuInstallApk.context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean checkAppInstalled(String packageName) {
		try {
			PfuInstallApk.context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getRootAppPackageName() {
		return PfuInstallApk.context.getPackageName();
	}

	/** Opens the system installer for the APK file at apkPath. */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
