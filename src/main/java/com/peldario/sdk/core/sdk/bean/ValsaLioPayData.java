package com.peldario.sdk.core.sdk.bean;

/** The game's pay request, parsed from the JSON data of a paySdk call. */
public class ValsaLioPayData {
}
