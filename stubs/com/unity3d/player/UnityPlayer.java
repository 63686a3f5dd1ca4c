// Stand-in for the Unity player com.unity3d.player.UnityPlayer (plain stand-in: no Unity runtime, so no game scene
// is drawn and messages to game objects reach no one).
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + " (no Unity runtime)");
    }
}
