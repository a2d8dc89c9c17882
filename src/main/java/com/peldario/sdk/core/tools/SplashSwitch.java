package com.peldario.sdk.core.tools;

/** Whether the launch splash ad shows; set from the app's config when the Application starts. */
public class SplashSwitch {

    private static boolean on = true;

    public static boolean isOn() {
        return on;
    }

    public static void setOn(boolean isOn) {
        on = isOn;
    }
}
