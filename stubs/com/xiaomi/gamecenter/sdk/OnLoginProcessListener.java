package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/** Stand-in for the Xiaomi game SDK's sign-in listener (see MiCommplatform); code 0 is success. */
public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo account);
}
