// Stand-in for the Unity player's activity, which hosts the game's screen on a phone.
// Here it is a plain Activity: the game itself is not run.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
