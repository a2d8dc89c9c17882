/*
 * Base for the app tests: each test launches SplashActivity from a launcher intent, lets its ad
 * finish, then builds the game activity from the intent the splash started. Unity's side is played
 * by call, which hands JSON to VALSALIOUtils.callHandler and idles the main looper. Messages sent
 * to Unity are read back from captured System.out lines beginning with Unity. Time moves only when
 * idle or runShownAds drives the main looper, and shown finds ads by their placeholder text among
 * visible views.
 */
package com.peldario.sdk.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.finder.ij.h.ADShow;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.peldario.plugin.pfuad.SplashActivity;
import com.peldario.sdk.core.sdk.VALSALIOUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the app as a device does, from its launcher, and plays the Unity game's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {

    /**
     * Saved before the capture so reset can put the real output back.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream unityOut = new ByteArrayOutputStream();
    protected ActivityController<BXAPActivity> gameController;
    protected BXAPActivity game;

    @Before
    public void captureUnity() {
        // Autoflush makes each println reach the buffer at once; JUnit makes a new instance, and
        // so a new buffer, for each test.
        System.setOut(new PrintStream(unityOut, true));
    }

    @After
    public void reset() {
        System.setOut(stdout);
        // These flags are static, so they are put back after each test: loads and renders no
        // longer fail, videos are not dismissed early, and payments get the unpaid answer.
        ADShow.failLoads = false;
        MimoSdk.failLoads = false;
        MimoSdk.failRenders = false;
        MimoSdk.dismissVideosEarly = false;
        MiCommplatform.answerPaid(false);
        SplashActivity.custom_call_actvity = false;
    }

    protected static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /** Launches the app and starts the activity that the splash screen went on to. */
    protected BXAPActivity startGame() {
        Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        runShownAds();
        // nextStarted pops the intent the splash started, and the game is built from it as a
        // device would start it.
        gameController = Robolectric.buildActivity(BXAPActivity.class, nextStarted()).setup();
        game = gameController.get();
        idle();
        return game;
    }

    protected static Intent nextStarted() {
        // Each call removes and returns the next started intent, or null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The Unity game's call, and what the main looper then runs at once. */
    protected static void call(String handler, String method, String json) {
        VALSALIOUtils.callHandler(handler, method, json);
        idle();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets shown ads run to their end. */
    protected static void runShownAds() {
        // Five seconds is more than ADShow's 3000 ms show time, so its shown ads close and report
        // within one call.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The messages that the Unity stand-in was sent. */
    protected List<String> unity() {
        List<String> lines = new ArrayList<>();
        for (String line : unityOut.toString(StandardCharsets.UTF_8).split("\n")) {
            // Only lines starting with Unity count; other output on System.out is ignored.
            if (line.startsWith("Unity ")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Unity was sent exactly these notices, in order, each from that handler. */
    protected void assertUnity(String handlerName, String... starts) {
        List<String> unity = unity();
        // The count must match exactly, so an extra or missing notice fails with the whole list as
        // message.
        assertEquals(unity.toString(), starts.length, unity.size());
        for (int i = 0; i < starts.length; i++) {
            assertTrue(unity.get(i), unity.get(i).startsWith("Unity VALSALIOSdk.OnSdkNotify " + starts[i]));
            assertTrue(unity.get(i), unity.get(i).contains("\"handlerName\":\"" + handlerName + "\""));
        }
    }

    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The shown views with that text (the stand-ins' placeholders). */
    protected static List<View> shown(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), text, found);
        return found;
    }

    private static void collect(View view, String text, List<View> found) {
        // A view that is not visible hides its whole subtree, so a GONE banner or native container
        // counts as not shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // contentEquals compares against the CharSequence that getText returns.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
