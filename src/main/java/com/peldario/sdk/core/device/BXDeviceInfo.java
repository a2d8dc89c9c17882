package com.peldario.sdk.core.device;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowInsets;

/** Facts about the device and the app. */
public class BXDeviceInfo {

    /** True when the screen has a notch (a display cutout); only Android 9 and later report one. */
    public static boolean IsLiuhai(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** The app's version name, from its manifest. */
    public static String versionName(Application application) {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
