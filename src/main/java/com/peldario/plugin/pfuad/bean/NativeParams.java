package com.peldario.plugin.pfuad.bean;

/** The game's native ad settings: its offset from the bottom, in 1280-high design units. */
public class NativeParams {

    private int offsetY;

    public int getOffsetY() {
        return offsetY;
    }
}
