package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's message entry: it records and prints each message that the game
 * app sends to Unity, which is how a run shows what Unity received.
 */
public class UnityPlayer {
    // each message as {object, method, message}
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String object, String method, String message) {
        messages.add(new String[]{object, method, message});
        System.out.println("Unity <- " + object + "." + method + ": " + message);
    }
}
