/*
 * Static entry points start CameraShotActivity from Unity's current activity, passing "type"
 * ("image" or "video") and, for video, "time" as intent extras that its onCreate reads to pick the
 * capture.
 */
package com.lannevel.camerashots;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class CameraShots extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public static void launchCameraForImageCapture() {
		Activity act = UnityPlayer.currentActivity;
		Intent myIntent = new Intent(act, CameraShotActivity.class);
		myIntent.putExtra("type", "image");
		act.startActivity(myIntent);

	}

	public static void launchCameraForVideoCapture(int time) {
		Activity act = UnityPlayer.currentActivity;
		Intent myIntent = new Intent(act, CameraShotActivity.class);
		myIntent.putExtra("type", "video");
		// A time of 0 sets no duration limit.
		myIntent.putExtra("time", time);

		act.startActivity(myIntent);

	}
}
