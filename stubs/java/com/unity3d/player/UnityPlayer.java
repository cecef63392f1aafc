package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view, not the engine: it renders nothing and prints and
 * records each call it receives in {@link #received}, so a run or a test can read them.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static final List<String> received = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public void pause() {
        receive("pause");
    }

    public void resume() {
        receive("resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        receive("windowFocusChanged " + hasFocus);
    }

    public void configurationChanged(Configuration newConfig) {
        receive("configurationChanged");
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        receive("UnitySendMessage " + gameObject + "." + method + " " + message);
    }

    private static void receive(String call) {
        System.out.println("UnityPlayer: " + call);
        received.add(call);
    }
}
