package com.peldario.sdk.core.tools;

import com.google.gson.Gson;

/** JSON to and from beans, with Gson. */
public class GJsonHelper {

    private static final Gson GSON = new Gson();

    /** The bean that json describes, or null for empty data. */
    public static <T> T parserJsonToArrayBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
