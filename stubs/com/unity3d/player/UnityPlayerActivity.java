package com.unity3d.player;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the Unity engine's game activity (com.unity3d.player.UnityPlayerActivity), which
 * is not published to any package registry: an AppCompatActivity that records itself as
 * UnityPlayer.currentActivity and, on startUnity, shows the player view as its content.
 */
public class UnityPlayerActivity extends AppCompatActivity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UnityPlayer.currentActivity = this;
        super.onCreate(savedInstanceState);
    }

    protected void startUnity() {
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
