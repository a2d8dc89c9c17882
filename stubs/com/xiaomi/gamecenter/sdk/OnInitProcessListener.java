package com.xiaomi.gamecenter.sdk;

import java.util.List;

/** Stand-in for the Xiaomi game SDK's init listener (see MiCommplatform). */
public interface OnInitProcessListener {
    void onMiSplashEnd();

    void finishInitProcess(List<String> loginMethod, int gameConfig);
}
