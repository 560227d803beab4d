package com.lannevel.camerashots;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CameraShotActivity extends Activity {
	/**
	 * Request codes let onActivityResult tell an image result from a video result.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	/**
	 * The camera writes to this path rather than returning it, so it is kept here for
	 * onActivityResult to report.
	 */
	private Uri fileUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored while the camera is open: its result still comes to onActivityResult.
			fileUri = savedInstanceState.getParcelable("fileUri");
			return;
		}
		Intent intent = getIntent();
		// Only "image" and "video" start a capture; any other type launches nothing.
		String type = intent.getExtras().getString("type");
		if (type.equals("image")) {
			try {

				launchCameraForImageCapture();
			} catch (IOException e) {
				UnityPlayer.UnitySendMessage("CameraShotListener", "OnErrorEvent", e.getMessage());
				finish();
			}

		} else if (type.equals("video")) {

			// The duration is in seconds, and 0 means no limit.
			launchCameraForVideoCapture(intent.getExtras().getInt("time"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}

	public void launchCameraForImageCapture() throws IOException {
		// create Intent to take a picture and return control to the calling
		// application
		if (checkCameraHardware(this)) {

			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// The file is named before the camera starts and is passed as EXTRA_OUTPUT.
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);// create a file
																// to save the
																// image
			if (fileUri == null)
				return;
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set
																			// the
																			// image
																			// file
																			// name

			startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			UnityPlayer.UnitySendMessage("CameraShotListener", "OnErrorEvent",  "Camera Not Found");
			finish();

		}
	}

	public void launchCameraForVideoCapture(int time) {

		// Check camera hardware
		if (checkCameraHardware(this)) {
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
			if (fileUri == null)
				return;
			Intent camIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			camIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			// A zero time leaves EXTRA_DURATION_LIMIT unset, so the camera's own default applies.
			if (time != 0)
				camIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, time);

			startActivityForResult(camIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
		} else {
			UnityPlayer.UnitySendMessage("CameraShotListener", "OnErrorEvent",  "Camera Not Found");
			finish();

		}
	}

	/** Check if this device has a camera */
	private static boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	private Uri getOutputMediaFileUri(int type) {

		File mediaFile = getOutputMediaFile(type);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/** Create a File for saving an image or video */
	private File getOutputMediaFile(int type) {
		File mediaFile = null;

		// Images and videos both go to a "Pictures" folder inside the public Pictures directory.
		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pictures");
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			UnityPlayer.UnitySendMessage("CameraShotListener", "OnErrorEvent",  "Error in creating directory");
			// finish() only schedules closing, and this method still returns null.
			finish();

		} else {

			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			if (type == MEDIA_TYPE_IMAGE) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
			} else if (type == MEDIA_TYPE_VIDEO) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
			} else {

				UnityPlayer.UnitySendMessage("CameraShotListener", "OnErrorEvent",  "Incorrect media type");

				finish();

			}
		}
		return mediaFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filePath = "";
		try {
			filePath = fileUri.getPath();
		} catch (Exception e) {
			UnityPlayer.UnitySendMessage("CameraShotListener", "OnErrorEvent",  e.getMessage());

			finish();
			return;
		}
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				UnityPlayer.UnitySendMessage("CameraShotListener", "OnImageSuccess", filePath);
				// The path is sent before the scan, which runs asynchronously.
				scanFile(filePath);
			} else if (resultCode == RESULT_CANCELED) {
				// User cancelled the image capture
				UnityPlayer.UnitySendMessage("CameraShotListener", "OnImageCancelled",  "Cancelled" );

			} else {
				// Image capture failed
				UnityPlayer.UnitySendMessage("CameraShotListener", "OnErrorEvent",  "Failed" );

			}
		}
		if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {

				UnityPlayer.UnitySendMessage("CameraShotListener", "OnVideoSuccess", filePath);
				scanFile(filePath);
			} else if (resultCode == RESULT_CANCELED) {
				// User cancelled the video capture
				UnityPlayer.UnitySendMessage("CameraShotListener", "OnVideoCancelled",  "Cancelled" );

			} else {
				// Video capture failed
				UnityPlayer.UnitySendMessage("CameraShotListener", "OnErrorEvent",  "Failed" );

			}
		}

		// This activity closes after every result, returning control to the Unity activity.
		finish();

	}

	private void scanFile(String filePath) {

		// A null MIME type lets the scanner infer the type from the .jpg or .mp4 extension.
		MediaScannerConnection.scanFile(UnityPlayer.currentActivity, new String[] { filePath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {

					}
				});

	}

}
