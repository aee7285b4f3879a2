// Stand-in for the Unity engine's player, which the game brings; only what this plug-in calls.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The activity that runs the player, as the engine exposes it to plug-ins. */
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }

    public void quit() {
    }
}
