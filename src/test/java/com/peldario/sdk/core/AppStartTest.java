/*
 * Checks the path from launcher to game to Unity. A reward video call must yield its two notices.
 * Calls to an unknown handler or method, with a non-object argument or with broken JSON, must only
 * be logged, and a pay call must still reach Unity afterwards.
 */
package com.peldario.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldario.sdk.core.tools.BXLogTools;

import org.junit.Test;

import java.util.List;

public class AppStartTest extends GameRun {

    @Test
    public void launcherStartsGameAndACallReachesUnity() {
        startGame();
        assertEquals(BXAPActivity.class, game.getClass());

        call("bxMiAd", "showRewardVideo", "{}");
        runShownAds();

        assertUnity("bxMiAd", "{\"id\":\"23004\",\"type\":1", "{\"id\":\"23001\",\"type\":1");
    }

    @Test
    public void badCallsAreLoggedAndTheGameGoesOn() {
        startGame();
        call("nobody", "showRewardVideo", "{}");
        call("bxMiAd", "noSuchMethod", "{}");
        // A plain true argument is logged as a missing method, not as a parse failure.
        call("bxPfuAd_MiAdSdk", "createVideo", "true");
        call("bxPfuAd_MiAdSdk", "createBanner", "{not json");

        List<String> log = log(BXLogTools.TAG);
        assertTrue(log.contains("unknown handler: nobody"));
        assertTrue(log.contains("handler bxMiAd has no method noSuchMethod"));
        assertTrue(log.contains("handler bxPfuAd_MiAdSdk has no method createVideo"));
        assertTrue(log.stream().anyMatch(m -> m.startsWith("bxPfuAd_MiAdSdk.createBanner failed: ")));

        call("bxMiChannel", "paySdk", "{}");
        // Exactly one Unity line, so the four bad calls sent nothing.
        assertEquals(1, unity().size());
        assertTrue(unity().get(0).startsWith("Unity VALSALIOSdk.OnPayNotify "));
    }
}
