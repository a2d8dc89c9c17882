package com.finder.ij.h;

/** Stand-in for the finder ad SDK's error (see ADShow). */
public class ADError {

    private final int errorCode;
    private final String errorMsg;

    public ADError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
