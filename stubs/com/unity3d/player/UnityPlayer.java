package com.unity3d.player;

/**
 * Stand-in for the Unity engine's side of the bridge, which is not here: it prints each message
 * that the SDK sends to the game.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("Unity " + gameObject + "." + method + " " + message);
    }
}
