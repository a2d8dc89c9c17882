package com.peldario.sdk.core.sdk.handler;

import android.app.Activity;
import android.app.Application;

import com.peldario.sdk.core.tools.BXLogTools;
import com.peldario.sdk.core.tools.SplashSwitch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Creates the handlers that the app's config (assets/valsalio_sdk.properties) names and runs
 * their lifecycle. A key "handler.NAME" gives the class of the handler that the Unity game calls
 * NAME; the other keys are the SDK params that getSdkParam returns, with "debug" (the log flag)
 * and "splash" (the launch splash ad switch).
 */
public class BXHandlerManager {

    public static final String CONFIG = "valsalio_sdk.properties";
    private static final String HANDLER_KEY = "handler.";

    private static final Properties config = new Properties();
    private static final Map<String, VALSALIOHandler> handlers = new TreeMap<>();

    /** From Application.onCreate: reads the config, creates each handler, runs onInitApplication. */
    public static void onCreateApplication(Application application) {
        config.clear();
        handlers.clear();
        try (InputStream in = application.getAssets().open(CONFIG)) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read assets/" + CONFIG, e);
        }
        BXLogTools.debug = Boolean.parseBoolean(config.getProperty("debug"));
        SplashSwitch.setOn(Boolean.parseBoolean(config.getProperty("splash")));

        for (String key : config.stringPropertyNames()) {
            if (key.startsWith(HANDLER_KEY)) {
                handlers.put(key.substring(HANDLER_KEY.length()), newHandler(config.getProperty(key)));
            }
        }
        for (VALSALIOHandler handler : handlers.values()) {
            handler.application = application;
            handler.onInitApplication();
        }
    }

    private static VALSALIOHandler newHandler(String className) {
        try {
            return (VALSALIOHandler) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create handler " + className, e);
        }
    }

    /** From the game activity's onCreate: hands it to every handler and runs init. */
    public static void onCreateActivity(Activity activity) {
        for (VALSALIOHandler handler : handlers.values()) {
            handler.activity = activity;
            handler.init();
        }
    }

    public static void onPause() {
        for (VALSALIOHandler handler : handlers.values()) {
            handler.onPause();
        }
    }

    public static void onResume() {
        for (VALSALIOHandler handler : handlers.values()) {
            handler.onResume();
        }
    }

    public static void onDestroy() {
        for (VALSALIOHandler handler : handlers.values()) {
            handler.onDestroy();
        }
    }

    /** The handler that the config names name, or null. */
    public static VALSALIOHandler getHandler(String name) {
        return handlers.get(name);
    }

    public static String getSdkParam(String key) {
        return config.getProperty(key);
    }
}
