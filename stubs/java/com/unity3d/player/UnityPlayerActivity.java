package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's host activity (the Unity engine is not part of this project): a plain
 * Activity that MainActivity extends.
 */
public class UnityPlayerActivity extends Activity {
}
