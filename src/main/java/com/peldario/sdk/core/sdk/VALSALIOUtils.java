package com.peldario.sdk.core.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.peldario.sdk.core.sdk.bean.BXNotifyDataBean;
import com.peldario.sdk.core.sdk.handler.BXHandlerManager;
import com.peldario.sdk.core.sdk.handler.VALSALIOHandler;
import com.peldario.sdk.core.tools.BXLogTools;
import com.peldario.sdk.core.tools.GJsonHelper;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/** The bridge between the Unity game and the handlers, both ways. */
public class VALSALIOUtils {

    /** The Unity game object that receives the SDK's messages, and its two methods. */
    public static final String UNITY_OBJECT = "VALSALIOSdk";
    public static final String UNITY_NOTIFY = "OnSdkNotify";
    public static final String UNITY_PAY_NOTIFY = "OnPayNotify";

    /**
     * The way in: the Unity game calls the method methodName of the handler handlerName with its
     * JSON data. The call runs on the main thread. A method that takes a bean, such as paySdk, gets
     * the data parsed into it. An unknown handler or method, or a call that fails, is logged.
     */
    public static void callHandler(final String handlerName, final String methodName, final String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                invoke(handlerName, methodName, data);
            }
        });
    }

    private static void invoke(String handlerName, String methodName, String data) {
        VALSALIOHandler handler = BXHandlerManager.getHandler(handlerName);
        if (handler == null) {
            BXLogTools.DebugForceLog("unknown handler: " + handlerName);
            return;
        }
        Method method = findMethod(handler.getClass(), methodName);
        if (method == null) {
            BXLogTools.DebugForceLog("handler " + handlerName + " has no method " + methodName);
            return;
        }
        try {
            Class<?> type = method.getParameterTypes()[0];
            Object arg = type == String.class ? data : GJsonHelper.parserJsonToArrayBean(data, type);
            method.setAccessible(true);
            method.invoke(handler, arg);
        } catch (ReflectiveOperationException | JsonParseException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            BXLogTools.DebugForceLog(handlerName + "." + methodName + " failed: " + cause);
        }
    }

    /** The handler's own non-private method of that name that takes one argument, or null. */
    private static Method findMethod(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == 1
                        && !Modifier.isPrivate(m.getModifiers())) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The way out: a handler's notice, as JSON, to the Unity game. */
    public static void notifyUnitySdk(Activity activity, BXNotifyDataBean bean) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_NOTIFY, GJsonHelper.toJsonString(bean));
    }

    /** A pay result, as JSON, to the Unity game: its code as the type, with its params. */
    public static void payNotify(Activity activity, int id, Map<String, String> param) {
        BXNotifyDataBean bean = new BXNotifyDataBean();
        bean.setType(id);
        bean.setParam(param);
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_PAY_NOTIFY, GJsonHelper.toJsonString(bean));
    }
}
