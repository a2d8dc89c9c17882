package com.valsalio.statistics.baidu.bean;

/** The game's statistics settings: the app key and the channel. */
public class BXStatisticsInitParams {

    private String appkey;
    private String channel;

    public String getAppkey() {
        return appkey;
    }

    public String getChannel() {
        return channel;
    }
}
