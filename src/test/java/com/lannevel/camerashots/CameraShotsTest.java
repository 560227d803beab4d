/*
 * Exercises CameraShots through a simulated game: each test starts a game activity with or without
 * the camera feature, calls a launch method, starts the CameraShotActivity the game was asked for,
 * and answers its capture intent with a result code. Assertions then check the capture intent, the
 * output file's folder and name, the ordered messages logged under the Unity tag, and the paths
 * handed to the media scanner. startGame must run before any launch call, because it sets the
 * activity the plug-in uses.
 */
package com.lannevel.camerashots;

import static com.lannevel.camerashots.UnityHostExample.answer;
import static com.lannevel.camerashots.UnityHostExample.received;
import static com.lannevel.camerashots.UnityHostExample.startGame;
import static com.lannevel.camerashots.UnityHostExample.startShot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraShotsTest {
	/**
	 * Peeks rather than takes, so the intent stays queued and can be read twice and then still be
	 * answered.
	 */
	private static Intent capture(CameraShotActivity shot) {
		return shadowOf(shot).peekNextStartedActivityForResult().intent;
	}

	@Test
	public void photoIsSavedReportedAndScanned() throws IOException {
		Activity game = startGame(true);
		CameraShots.launchCameraForImageCapture();
		// The system may kill and restore the activity while the camera is open.
		CameraShotActivity shot = Robolectric.buildActivity(CameraShotActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().recreate().get();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(game).getNextStartedActivity().getAction());
		// Recreating the activity must not start a second capture: after the one capture intent is
		// taken, the queue is empty.
		assertNull(shadowOf(game).getNextStartedActivity());
		// answer writes three bytes to the EXTRA_OUTPUT path only on RESULT_OK, and returns that
		// file whatever the code.
		File photo = answer(shot, Activity.RESULT_OK);

		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Photos land in a nested "Pictures" folder inside the public pictures directory.
		assertEquals(new File(pictures, "Pictures"), photo.getParentFile());
		// Names are the prefix, eight digits, an underscore, six digits and the extension.
		assertTrue(photo.getName(), photo.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		// Exactly one message, carrying the saved file's path.
		assertEquals(Arrays.asList("CameraShotListener OnImageSuccess " + photo.getPath()), received());
		assertEquals(Collections.singleton(photo.getPath()), ShadowMediaScannerConnection.getSavedPaths());
		assertTrue(shot.isFinishing());
	}

	@Test
	public void videoKeepsItsLimitAndIsReportedAndScanned() throws IOException {
		Activity game = startGame(true);
		CameraShots.launchCameraForVideoCapture(15);
		CameraShotActivity shot = startShot(game);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture(shot).getAction());
		// The default of 0 could only come back if the extra were missing.
		assertEquals(15, capture(shot).getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
		File video = answer(shot, Activity.RESULT_OK);

		assertTrue(video.getName(), video.getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
		assertEquals(Arrays.asList("CameraShotListener OnVideoSuccess " + video.getPath()), received());
		assertEquals(Collections.singleton(video.getPath()), ShadowMediaScannerConnection.getSavedPaths());
	}

	@Test
	public void noLimitCancelsAndFailuresAreReportedAndNothingScanned() throws IOException {
		Activity game = startGame(true);
		CameraShots.launchCameraForVideoCapture(0);
		CameraShotActivity video = startShot(game);
		// A limit of 0 leaves the duration extra off entirely.
		assertFalse(capture(video).hasExtra(MediaStore.EXTRA_DURATION_LIMIT));
		answer(video, Activity.RESULT_CANCELED);
		CameraShots.launchCameraForVideoCapture(0);
		// RESULT_FIRST_USER is neither OK nor CANCELED, so it is reported as an error.
		answer(startShot(game), Activity.RESULT_FIRST_USER);
		CameraShots.launchCameraForImageCapture();
		answer(startShot(game), Activity.RESULT_CANCELED);
		CameraShots.launchCameraForImageCapture();
		answer(startShot(game), Activity.RESULT_FIRST_USER);

		// Messages follow the order of the answers; a cancel names the capture kind, while a
		// failure does not.
		assertEquals(Arrays.asList("CameraShotListener OnVideoCancelled Cancelled",
				"CameraShotListener OnErrorEvent Failed", "CameraShotListener OnImageCancelled Cancelled",
				"CameraShotListener OnErrorEvent Failed"), received());
		// Non-OK answers write no file, so nothing may be scanned.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
	}

	@Test
	public void withoutCameraOrStorageNoCaptureStarts() throws IOException {
		Activity game = startGame(false);
		CameraShots.launchCameraForImageCapture();
		// The asked activity is still started; without the camera feature it reports "Camera Not
		// Found" instead of capturing.
		startShot(game);
		CameraShots.launchCameraForVideoCapture(5);
		startShot(game);
		// Even as root, the folder can't be made where a link loops back to itself.
		Path folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toPath();
		// A link named "Pictures" that points at "Pictures" resolves to itself, so the folder
		// can't be created and each launch reports a directory error.
		Files.createSymbolicLink(folder.resolve("Pictures"), Paths.get("Pictures"));
		game = startGame(true);
		CameraShots.launchCameraForImageCapture();
		startShot(game);
		CameraShots.launchCameraForVideoCapture(5);
		startShot(game);

		// None of the attempts left a capture intent queued.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(Arrays.asList("CameraShotListener OnErrorEvent Camera Not Found",
				"CameraShotListener OnErrorEvent Camera Not Found",
				"CameraShotListener OnErrorEvent Error in creating directory",
				"CameraShotListener OnErrorEvent Error in creating directory"), received());
	}
}
