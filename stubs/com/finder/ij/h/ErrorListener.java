package com.finder.ij.h;

/** The stand-in's (see ADShow) common part of its listeners: the error a load reports. */
interface ErrorListener {
    void onError(ADError error);
}
