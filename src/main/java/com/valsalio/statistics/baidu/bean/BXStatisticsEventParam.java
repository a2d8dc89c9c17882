package com.valsalio.statistics.baidu.bean;

import java.util.Map;

/** A statistics event: its id and its parameters. */
public class BXStatisticsEventParam {

    private String eventID;
    private Map<String, Object> param;

    public String getEventID() {
        return eventID;
    }

    public Map<String, Object> getParam() {
        return param;
    }
}
