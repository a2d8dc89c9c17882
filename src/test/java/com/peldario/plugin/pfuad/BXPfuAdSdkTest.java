/*
 * Exercises the ADShow-backed handler through its handler name. It covers reward and closeable
 * videos with their Unity notices, load errors, and interstitials refused while another ad is up.
 * It also checks the splash screen on launch, with its switch off or offline, and when the game
 * asks for it. The native ad's offset, button and timed hide are checked, and so are the banner's
 * position and reuse.
 */
package com.peldario.plugin.pfuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.finder.ij.h.ADShow;
import com.peldario.sdk.core.BXAPActivity;
import com.peldario.sdk.core.GameRun;
import com.peldario.sdk.core.sdk.VALSALIOUtils;
import com.peldario.sdk.core.tools.SplashSwitch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class BXPfuAdSdkTest extends GameRun {

    private static final String PFU = "bxPfuAd_MiAdSdk";


    @Test
    public void rewardVideoPlaysLoadedOneOrLoadsOneThatPlays() {
        startGame();
        call(PFU, "showRewardVideo", "{}");
        // The loaded video is playing; the next call finds none ready and loads one that plays.
        call(PFU, "showRewardVideo", "{}");
        runShownAds();
        // Both start notices come before both end notices because neither video's end runs until
        // runShownAds advances the clock.
        assertUnity(PFU, "{\"id\":\"23004\",\"type\":1", "{\"id\":\"23004\",\"type\":1",
                "{\"id\":\"23001\",\"type\":1", "{\"id\":\"23001\",\"type\":1");
    }

    @Test
    public void rewardVideoErrorSendsResultZero() {
        // Set before startGame so every load in this test fails, including any made at launch.
        ADShow.failLoads = true;
        startGame();
        call(PFU, "showRewardVideo", "{}");
        List<String> unity = unity();
        // The count is not fixed; each notice must carry result type 0 and ADShow's no ad error
        // text after its prefix.
        assertTrue(unity.size() >= 1);
        for (String line : unity) {
            assertTrue(line, line.contains("{\"id\":\"23001\",\"type\":0"));
            assertTrue(line, line.contains("广告错误no ad"));
        }
    }

    @Test
    public void closeableVideoSendsResultOnReward() {
        startGame();
        call(PFU, "showVideoAd", "{}");
        runShownAds();
        assertUnity(PFU, "{\"id\":\"23004\",\"type\":1", "{\"id\":\"23001\",\"type\":1");
    }

    @Test
    public void interstitialIsRefusedWhileOneIsUpOrAVideoRuns() {
        startGame();
        call(PFU, "showInsertionAd", "{}");
        assertEquals(1, shown(game, "INTERSTITIAL AD").size());
        call(PFU, "showInsertionAd", "{}");
        // Still one: a second interstitial would have added a second placeholder view.
        assertEquals(1, shown(game, "INTERSTITIAL AD").size());
        runShownAds();
        assertEquals(0, shown(game, "INTERSTITIAL AD").size());

        call(PFU, "showRewardVideo", "{}");
        call(PFU, "showInsertionAd", "{}");
        // While the reward video is still playing, the interstitial is refused.
        assertEquals(0, shown(game, "INTERSTITIAL AD").size());
        runShownAds();
        call(PFU, "showInsertionAd", "{}");
        // Once runShownAds has ended the video, the same call shows an interstitial.
        assertEquals(1, shown(game, "INTERSTITIAL AD").size());
    }

    @Test
    public void launchShowsSplashAdThenStartsGame() {
        ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        // idle runs the posted load, whose success puts the splash placeholder in place.
        idle();
        assertEquals(1, shown(splash.get(), "SPLASH AD").size());
        // Nothing is started while the splash is up; the game activity starts only after the
        // splash is dismissed.
        assertNull(nextStarted());
        runShownAds();
        assertEquals(BXAPActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void launchWithSwitchOffOrOfflineGoesStraightOn() {
        SplashSwitch.setOn(false);
        SplashActivity off = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // With the switch off the game starts during setup, without any looper idling.
        assertEquals(BXAPActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(off.isFinishing());

        SplashSwitch.setOn(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        assertEquals(BXAPActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, shown(offline, "SPLASH AD").size());
    }

    @Test
    public void splashAdFromTheGameClosesWithoutStartingTheGame() {
        startGame();
        call(PFU, "showSplashAd", "{}");
        ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, nextStarted()).setup();
        idle();
        assertEquals(1, shown(splash.get(), "SPLASH AD").size());
        runShownAds();
        assertTrue(splash.get().isFinishing());
        // A splash opened by the game only finishes; it starts no further activity.
        assertNull(nextStarted());
    }

    private LinearLayout nativeLayout() {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildAt(0) instanceof ImageView) {
                return (LinearLayout) child;
            }
        }
        // Throwing makes a missing layout fail the test at once.
        throw new AssertionError("no native layout");
    }

    @Test
    public void nativeAdShowsAtItsOffsetAndHides() {
        startGame();
        int height = game.getResources().getDisplayMetrics().heightPixels;
        call(PFU, "showNativeAd", "{\"offsetY\":200}");
        View ad = shown(game, "NATIVE AD").get(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((View) ad.getParent()).getLayoutParams();
        assertEquals(Gravity.BOTTOM, lp.gravity);
        // offsetY scales against 1280: with a heightPixels of 640, an offset of 200 gives a bottom
        // margin of 100.
        assertEquals((int) (height * (200 / 1280.0)), lp.bottomMargin);
        LinearLayout layout = nativeLayout();
        assertEquals(View.VISIBLE, layout.getVisibility());
        int button = shadowOf(((ImageView) layout.getChildAt(1)).getDrawable()).getCreatedFromResId();
        // The button image must be one of the three known drawables; getCreatedFromResId gives the
        // resource it was loaded from.
        assertTrue(Arrays.asList(R.drawable.nativead_btndjxz, R.drawable.nativead_btnljck,
                R.drawable.nativead_btnmflq).contains(button));

        call(PFU, "hideNativeAd", "{}");
        assertEquals(0, shown(game, "NATIVE AD").size());
        assertEquals(View.GONE, layout.getVisibility());

        // An empty argument, not JSON, falls back to an offset of 15; with a heightPixels of 640
        // that is (int) 7.5, so 7.
        call(PFU, "showNativeAd", "");
        // lp was read on the first show, so this check holds only if the second show updates that
        // same params object.
        assertEquals((int) (height * (15 / 1280.0)), lp.bottomMargin);
        assertEquals(0, ((FrameLayout.LayoutParams) layout.getLayoutParams()).bottomMargin);
        long now = SystemClock.uptimeMillis();
        // A touch down on the layout's first child, the image, at (1, 1).
        layout.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.VISIBLE, layout.getVisibility());
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The layout hides between 1900 and 2100 ms after the touch: it is still visible after the
        // first step and gone after the second.
        assertEquals(View.GONE, layout.getVisibility());
    }

    private int bannerGravity() {
        List<View> banners = shown(game, "BANNER AD");
        assertEquals(1, banners.size());
        // Unlike the Mi banner test, gravity is read from the banner view's own params.
        return ((FrameLayout.LayoutParams) banners.get(0).getLayoutParams()).gravity;
    }

    @Test
    public void bannerAtTopOrBottomShowsHidesAndIsKeptForTheSameSettings() {
        startGame();
        String top = "{\"id\":\"b\",\"location\":\"1\",\"width\":\"600\",\"heigh\":\"90\"}";
        call(PFU, "createBanner", top);
        call(PFU, "showBanner", "{}");
        assertEquals(Gravity.TOP, bannerGravity());
        View banner = shown(game, "BANNER AD").get(0);
        call(PFU, "createBanner", top);
        // Creating again with the same settings keeps the very same banner view.
        assertEquals(banner, shown(game, "BANNER AD").get(0));

        call(PFU, "hideBanner", "{}");
        assertEquals(0, shown(game, "BANNER AD").size());
        call(PFU, "showBanner", "{}");
        assertEquals(Gravity.TOP, bannerGravity());
        call(PFU, "removeBanner", "{}");
        assertEquals(0, shown(game, "BANNER AD").size());

        // location 0 puts the rebuilt banner at the bottom.
        call(PFU, "createBanner", "{\"id\":\"b\",\"location\":\"0\",\"width\":\"600\",\"heigh\":\"90\"}");
        call(PFU, "showBanner", "{}");
        assertEquals(Gravity.BOTTOM, bannerGravity());

        // A second show while the rebuilt banner still loads replaces it.
        call(PFU, "removeBanner", "{}");
        // Called without idle, so the rebuilt banner's load is still queued when the next show
        // comes.
        VALSALIOUtils.callHandler(PFU, "showBanner", "{}");
        call(PFU, "showBanner", "{}");
        // bannerGravity also checks that exactly one banner is shown.
        assertEquals(Gravity.BOTTOM, bannerGravity());
    }
}
