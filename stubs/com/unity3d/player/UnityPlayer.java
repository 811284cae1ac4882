// Stand-in for the Unity player's message bridge to the game's scripts.
// It logs the message that the player would hand to the game object.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String arg) {
		Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + arg + ")");
	}
}
