// Stand-in for Unity's UnityPlayer (not served; the app is not a Unity game): no Unity activity, messages go
// nowhere.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * UnitySendMessage does nothing in this stub, unlike Unity, which calls the named method on
     * the named GameObject with the message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
    }
}
