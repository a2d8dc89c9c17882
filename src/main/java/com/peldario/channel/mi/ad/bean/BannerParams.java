package com.peldario.channel.mi.ad.bean;

/** The game's banner settings: id, location ("1" for the top), width and height. */
public class BannerParams {

    private String id;
    private String location;
    private String width;
    private String heigh;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeigh() {
        return heigh;
    }

    public void setHeigh(String heigh) {
        this.heigh = heigh;
    }
}
