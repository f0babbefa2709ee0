// Stand-in for the Unity engine: the game's receiving end of UnitySendMessage prints what arrives.
package com.unity3d.player;

public class UnityPlayer {
    /**
     * Prints the message, where Unity delivers it to the named GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
