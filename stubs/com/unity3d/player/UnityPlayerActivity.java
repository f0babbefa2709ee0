// Stand-in for the Unity engine's host activity: a plain Activity, nothing more.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, while Unity's version hosts a UnityPlayer.
 */
public class UnityPlayerActivity extends Activity {
}
