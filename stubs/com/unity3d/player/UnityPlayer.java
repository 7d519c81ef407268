// Stand-in for the Unity engine's UnityPlayer (the host program is not rebuilt here): it holds the
// current activity and records and prints each message that Unity would receive.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Every message sent to Unity, as "object method message". */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + " " + method + " " + message;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage: " + line);
    }
}
