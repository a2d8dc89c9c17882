package com.peldario.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanrodex.libpfugamesdk.GameApkInfo;
import com.lanrodex.libpfugamesdk.PfuGameSdk;
import com.lanrodex.libpfugamesdk.PfuInstallApk;
import com.peldario.plugin.pfuad.SplashActivity;
import com.peldario.sdk.core.BXAPActivity;
import com.peldario.sdk.core.sdk.VALSALIOUtils;
import com.peldario.sdk.core.tools.BXLogTools;
import com.peldario.sdk.core.tools.GJsonHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The README's start, a short example that plays the Unity game's part. It runs the app under
 * Robolectric from its launcher intent (SplashActivity, then BXAPActivity), sets up the
 * cross-promotion library on BXAPActivity, then reads lines from standard input, each
 * "handlerName method json" or "click GameApkInfo-json", hands each on as the game would, lets the
 * main looper run, and prints what the Unity stand-in received, with the toasts shown and what
 * the SDK logged (debug lines left out).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(UnityGameExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws IOException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        runMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("started " + next.getComponent().getClassName());
        BXAPActivity game = Robolectric.buildActivity(BXAPActivity.class, next).setup().get();
        new PfuGameSdk(game);
        printLog();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (parts[0].equals("click")) {
                final GameApkInfo info = GJsonHelper.parserJsonToArrayBean(
                        line.trim().substring("click".length()), GameApkInfo.class);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PfuInstallApk.onGameItemClick(info);
                    }
                });
            } else {
                VALSALIOUtils.callHandler(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
            }
            runMainLooper();
            printLog();
        }
    }

    private int logged = 0;

    private void printLog() {
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(BXLogTools.TAG);
        for (; logged < logs.size(); logged++) {
            if (logs.get(logged).type > android.util.Log.DEBUG) {
                System.out.println("log: " + logs.get(logged).msg);
            }
        }
    }

    /** Runs what the app has posted, shown ads to their end included. */
    private static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
