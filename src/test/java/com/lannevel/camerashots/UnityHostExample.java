package com.lannevel.camerashots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's part for the plug-in: a game activity that calls CameraShots, Android
 * starting the activity it asks for, and a camera app answering. Run it alone with
 * mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/** Starts a plain activity as the game's and hands it to the plug-in, as Unity does. */
	static Activity startGame(boolean camera) {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
		UnityPlayer.currentActivity = game;
		return game;
	}

	/** Starts the activity that the plug-in asked the game's activity for, as Android would. */
	static CameraShotActivity startShot(Activity game) {
		Intent asked = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(CameraShotActivity.class, asked).setup().get();
	}

	/** Answers the capture intent as the camera app would, writing its output file on RESULT_OK. */
	static File answer(CameraShotActivity shot, int resultCode) throws IOException {
		Intent capture = shadowOf(shot).getNextStartedActivityForResult().intent;
		File output = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		if (resultCode == Activity.RESULT_OK) {
			Files.write(output.toPath(), new byte[] { 1, 2, 3 });
		}
		shadowOf(shot).receiveResult(capture, resultCode, null);
		return output;
	}

	/** The messages the game object received, as the stand-in logged them. */
	static List<String> received() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void playTheGame() throws IOException {
		Activity game = startGame(true);
		CameraShots.launchCameraForImageCapture();
		System.out.println("camera wrote " + answer(startShot(game), Activity.RESULT_OK));
		CameraShots.launchCameraForVideoCapture(10);
		System.out.println("camera wrote " + answer(startShot(game), Activity.RESULT_OK));
		for (String message : received()) {
			System.out.println("game received: " + message);
		}
		for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
			System.out.println("media scanner got: " + path);
		}
	}
}
