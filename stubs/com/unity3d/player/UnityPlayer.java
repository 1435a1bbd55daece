package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which is not
 * published to any package registry. It draws nothing: the game's part is played by whoever sets
 * the message listener (the start console, tests), which receives every UnitySendMessage.
 */
public class UnityPlayer extends FrameLayout {
    /** The game activity, set when it is created. */
    public static Activity currentActivity;

    /** Receives what the app sends to the game's objects. */
    public interface MessageListener {
        void onMessage(String gameObject, String method, String message);
    }

    private static volatile MessageListener messageListener;

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    /** Hands the message to the game on the caller's thread; with no game listening it is only logged. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        MessageListener listener = messageListener;
        if (listener == null) {
            Log.i("Unity", "no game for " + gameObject + "." + method + ": " + message);
            return;
        }
        listener.onMessage(gameObject, method, message);
    }
}
