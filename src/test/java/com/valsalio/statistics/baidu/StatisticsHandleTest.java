/*
 * Checks that Init, two Events and a pause and resume of the game reach the statistics SDK in
 * order, all with the key given to Init.
 */
package com.valsalio.statistics.baidu;

import static org.junit.Assert.assertEquals;

import com.baidu.mtjstatsdk.StatSDKService;
import com.peldario.sdk.core.GameRun;

import org.junit.Test;

import java.util.Arrays;

public class StatisticsHandleTest extends GameRun {

    private static final String STATISTICS = "bxBaiduStatistics";

    @Test
    public void initEventsAndSessionReachTheStatisticsSdkWithTheKey() {
        startGame();
        // records is static and the launch may already have filled it, so it is emptied before the
        // calls under test.
        StatSDKService.records.clear();
        call(STATISTICS, "Init", "{\"appkey\":\"k1\",\"channel\":\"c1\"}");
        call(STATISTICS, "Event", "{\"eventID\":\"level_up\",\"param\":{\"level\":3,\"stars\":2}}");
        call(STATISTICS, "Event", "{\"eventID\":\"quit\"}");
        // Pausing then resuming must add session stop, then session start.
        gameController.pause().resume();

        assertEquals(Arrays.asList(
                "channel c1 key=k1",
                "debug true key=k1",
                "version 1.0 key=k1",
                "event level_up label=level key=k1",
                "event quit label= key=k1",
                "session stop key=k1",
                "session start key=k1"), StatSDKService.records);
    }
}
