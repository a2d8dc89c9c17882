package com.peldario.sdk.core.sdk.bean;

import java.util.Map;

/** A message to the Unity game: its id, its type (mostly a result code) and its parameters. */
public class BXNotifyDataBean {

    private String id;
    private int type;
    private Map<String, String> param;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }
}
