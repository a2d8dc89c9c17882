package com.peldario.plugin.pfuad.bean;

/** The game's banner settings: id, location ("1" for the top), width and height. */
public class BannerParams {

    private String id;
    private String location;
    private String width;
    private String heigh;

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getWidth() {
        return width;
    }

    public String getHeigh() {
        return heigh;
    }
}
