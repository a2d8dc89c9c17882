package com.finder.ij.h;

/** Stand-in for the finder ad SDK's banner position (see ADShow). */
public enum BannerPosition {
    TOP,
    BOTTOM
}
