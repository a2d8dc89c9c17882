/*
 * Checks each Mi ad call the game can make by what lands on screen and what Unity is told. It
 * covers banner placement and the banner's show, hide and remove cycle, and an interstitial that
 * sends nothing. It also covers the notices of interstitial and reward videos under load, render
 * and early-dismiss failures set through MimoSdk flags. Finally it checks the video pool's
 * fallback load, its top-up thread ending with the game, and the template native ad.
 */
package com.peldario.channel.mi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.peldario.sdk.core.GameRun;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BXMiAdSdkTest extends GameRun {

    private static final String MI = "bxMiAd";


    /** The one shown banner's container placement. */
    private FrameLayout.LayoutParams bannerContainer() {
        List<View> banners = shown(game, "BANNER AD");
        assertEquals(1, banners.size());
        // Placement is read from the banner's parent, since the gravity checked here is set on the
        // container that holds it, not on the banner view.
        return (FrameLayout.LayoutParams) ((View) banners.get(0).getParent()).getLayoutParams();
    }

    @Test
    public void bannerLoadsHiddenThenShowsAtBottomOrTopHidesAndIsRemoved() {
        startGame();
        assertEquals(0, shown(game, "BANNER AD").size());
        call(MI, "showBanner", "{}");
        // With no createBanner call yet, the banner goes to the bottom centre.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bannerContainer().gravity);

        call(MI, "createBanner", "{\"id\":\"b\",\"location\":\"1\",\"width\":\"600\",\"heigh\":\"90\"}");
        // createBanner only prepares the banner; nothing is visible until showBanner.
        assertEquals(0, shown(game, "BANNER AD").size());
        call(MI, "showBanner", "{}");
        FrameLayout.LayoutParams lp = bannerContainer();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, lp.gravity);
        assertEquals(0, lp.topMargin);

        call(MI, "hideBanner", "{}");
        assertEquals(0, shown(game, "BANNER AD").size());
        call(MI, "showBanner", "{}");
        assertEquals(1, shown(game, "BANNER AD").size());
        call(MI, "removeBanner", "{}");
        assertEquals(0, shown(game, "BANNER AD").size());
        // After removeBanner the created settings are gone, so this show falls back to bottom
        // centre again.
        call(MI, "showBanner", "{}");
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bannerContainer().gravity);
    }

    @Test
    public void interstitialShowsAndTellsUnityNothing() {
        startGame();
        call(MI, "showInsertionAd", "{}");
        assertEquals(1, shown(game, "INTERSTITIAL AD").size());
        runShownAds();
        assertEquals(0, shown(game, "INTERSTITIAL AD").size());
        // No expected starts: Unity must have received no notice at all.
        assertUnity(MI);
    }

    @Test
    public void interstitialVideoReportsStartAndCloseOrRenderOrLoadFailure() {
        startGame();
        call(MI, "ShowInterstitialVideo", "{}");
        runShownAds();
        MimoSdk.failRenders = true;
        call(MI, "ShowInterstitialVideo", "{}");
        MimoSdk.failLoads = true;
        call(MI, "ShowInterstitialVideo", "{}");
        // Four notices: a played video gives two, and with failRenders set the next call gives
        // one. failLoads is then added while failRenders stays set, and that call gives one more.
        assertUnity(MI, "{\"id\":\"23004\",\"type\":1", "{\"id\":\"23001\",\"type\":1", "{\"id\":\"23001\",\"type\":0",
                "{\"id\":\"23001\",\"type\":0");
    }

    @Test
    public void rewardVideoSendsCompletedCancelledOrFailed() {
        startGame();
        call(MI, "showRewardVideo", "{}");
        runShownAds();
        MimoSdk.dismissVideosEarly = true;
        call(MI, "showRewardVideo", "{}");
        runShownAds();
        MimoSdk.failRenders = true;
        call(MI, "showRewardVideo", "{}");
        // Five notices: a full video gives two, an early-dismissed one gives two with a different
        // type on the second, and a failed render gives one.
        assertUnity(MI, "{\"id\":\"23004\",\"type\":1", "{\"id\":\"23001\",\"type\":1",
                "{\"id\":\"23004\",\"type\":1", "{\"id\":\"23001\",\"type\":2", "{\"id\":\"23001\",\"type\":0");
    }

    @Test
    public void poolLoadsANewVideoThatPlaysOrFailsWhenNoneHasLoaded() {
        MimoSdk.failLoads = true;
        startGame();
        // failLoads was set before startGame, so nothing is loaded when this first call comes and
        // it gets the failure notice; the second call, with loads working, plays a new video.
        call(MI, "showRewardVideo", "{}");
        MimoSdk.failLoads = false;
        call(MI, "showRewardVideo", "{}");
        assertEquals(1, shown(game, "VIDEO AD").size());
        runShownAds();
        assertUnity(MI, "{\"id\":\"23001\",\"type\":0", "{\"id\":\"23004\",\"type\":1", "{\"id\":\"23001\",\"type\":1");
    }

    /** The threads that run the video pool's top-up loop. */
    private static Set<Thread> poolThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // startsWith also catches nested and anonymous classes, whose names begin with the
                // outer class name followed by $.
                if (frame.getClassName().startsWith(VideoPoolControl.class.getName())) {
                    threads.add(thread.getKey());
                }
            }
        }
        return threads;
    }

    @Test
    public void poolTopUpThreadEndsWithTheGame() throws InterruptedException {
        Set<Thread> before = poolThreads();
        startGame();
        Set<Thread> started = poolThreads();
        // Threads left from earlier tests are removed, so exactly the one this launch started must
        // remain.
        started.removeAll(before);
        assertEquals(1, started.size());
        gameController.pause().stop().destroy();
        Thread thread = started.iterator().next();
        // join returns after three seconds even if the thread is still running, and then the
        // isAlive check fails the test.
        thread.join(3000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void templateAdOfTheConfiguredIdShowsInItsContainerIsDestroyedAndShowsAgain() {
        startGame();
        call(MI, "showNativeAd", "{}");
        assertEquals(1, shown(game, "NATIVE AD").size());
        // The log must show the template load using the configured placement id.
        assertTrue(log("MimoSdk").contains("template load native-placement"));
        call(MI, "hideNativeAd", "{}");
        assertEquals(0, shown(game, "NATIVE AD").size());
        call(MI, "showNativeAd", "{}");
        assertEquals(1, shown(game, "NATIVE AD").size());
    }
}
