// Stand-in for the Unity player activity com.unity3d.player.UnityPlayerActivity (plain stand-in: shows an empty
// UnityPlayer view that subclasses add their own views to).
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    public void onUnityPlayerUnloaded() {
    }
}
