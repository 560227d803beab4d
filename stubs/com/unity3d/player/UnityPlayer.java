// Stand-in for Unity's UnityPlayer: only the two members this plug-in calls, so that it
// builds and runs without the engine. A game's own Unity classes replace it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	/** The game's running activity, set by whoever plays the game's part. */
	public static Activity currentActivity;

	/** Logs what the game object would receive, under the tag "Unity". */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + " " + methodName + " " + message);
	}
}
