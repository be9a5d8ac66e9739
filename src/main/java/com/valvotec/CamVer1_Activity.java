/*
 * Full-screen magnifier built on the legacy Camera API, drawing its preview on a SurfaceView. The
 * camera is opened in onCreate, or in onResume if surfaceDestroyed released it, and the surface
 * callbacks attach, restart or release it. Its parameters live in the static mParms, which is
 * refreshed with getParameters before a change and written back with setParameters. Button
 * handlers toggle the torch and the focus mode and take pictures with a shutter sound. The static
 * flags bAutoFocusing and bCapturing stop autofocus and capture from overlapping, and onResume
 * clears them.
 */
package com.valvotec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.valvotec.viewer.ImageScanner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CamVer1_Activity extends FragmentActivity implements SurfaceHolder.Callback {

	/**
	 * Null when opening failed or after surfaceDestroyed released it; toggleFocus and toggleLight
	 * return early in that case.
	 */
	Camera camera = null;
	static Camera.Parameters mParms = null;

	/**
	 * onCreate replaces this with a new list holding one note.
	 */
	public static ArrayList<String> supportNotes = new ArrayList<String>();

	private ImageView sunIcon;
	private ImageView cameraIcon;
	private SurfaceView theSurfaceView = null;
	private SurfaceHolder theSurfaceHolder = null;

	/**
	 * Tracks whether macro focus is selected; flipped by toggleFocus.
	 */
	private boolean macroPicture = false;

	static boolean bAutoFocusing = false;
	static boolean bCapturing = false;
	static boolean bPreviewing = false;
	private static int current_zoom = 0;
	/**
	 * Static copy of the activity, set in onCreate and used to build toasts.
	 */
	static Context m_context;
	Toast toast;
	int toast_duration = Toast.LENGTH_SHORT;

	/**
	 * One player is reused for every shutter sound and released in onDestroy.
	 */
	private final MediaPlayer mediaPlayer = new MediaPlayer();

	private SeekBar zoomControl = null;

	// Returns a new timestamped picture file, or null when storage is unavailable
	File getOutputMediaFile() {
		String state = Environment.getExternalStorageState();

		// Only writable media counts as available; read-only media cannot take a picture.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File mediaStorageDir = ImageScanner.picturesFolder();
			// mkdirs returning false means the folder could not be created, so no file is
			// returned.
			if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
				Log.e("EasyMagnifier", "failed to create directory");
				return null;
			}
			return ImageScanner.newPictureFile();
		}
		toast = Toast.makeText(m_context, getString(R.string.storage_unavailable), toast_duration);
		toast.show();
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The preview is stopped before the orientation changes and restarted afterwards. Each
		// rotation matches one check: 0 and 180 give 90, 90 gives 0, and 270 gives 270.
		if (camera != null) {
			camera.stopPreview();
			WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			if (display.getRotation() == Surface.ROTATION_0) // This is display orientation
			{
				camera.setDisplayOrientation(90);
			}

			if (display.getRotation() == Surface.ROTATION_90) {
				camera.setDisplayOrientation(0);
			}
			if (display.getRotation() == Surface.ROTATION_180) {
				camera.setDisplayOrientation(90);
			}
			if (display.getRotation() == Surface.ROTATION_270) {
				camera.setDisplayOrientation(270);
			}

			camera.setParameters(mParms);
			camera.startPreview();

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_context = this;

		setContentView(R.layout.camera_v1_surface);

		ArrayList<String> notes = new ArrayList<String>();
		notes.add("Pre 21 Support");
		supportNotes = notes;

		theSurfaceView = (SurfaceView) findViewById(R.id.surface);
		theSurfaceHolder = theSurfaceView.getHolder();
		theSurfaceHolder.addCallback(this);
		// Older platforms need push buffers for a camera preview; newer ones ignore this setting.
		theSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		PermissionUtils.checkPermissions(this);

		theSurfaceView.setOnLongClickListener(new CameraLongPressListener(CamVer1_Activity.this));

		theSurfaceView.setOnClickListener(new CameraClickListener(CamVer1_Activity.this));

		sunIcon = (ImageView) findViewById(R.id.imageViewSun);
		cameraIcon = (ImageView) findViewById(R.id.imageViewCamera);
		cameraIcon.setOnClickListener(new CameraTapListener(CamVer1_Activity.this));

		zoomControl = (SeekBar) findViewById(R.id.zoomControl);

		zoomControl.setOnSeekBarChangeListener(new Cam1ZoomSeekBarListener(CamVer1_Activity.this));

		menuIcon = (ImageView) findViewById(R.id.imageMenu);
		menuIcon.setOnClickListener(new SettingsMenuClickListener(CamVer1_Activity.this));

		camera = openCamera();

		if (camera != null) {
			mParms = camera.getParameters();
			// The bar's range becomes 0 to the camera's highest zoom index.
			zoomControl.setMax(mParms.getMaxZoom());

		}

		if (AppRater.shouldShowRating(this)) {
			AppRaterDialog dialogFragment = new AppRaterDialog();
			dialogFragment.show(getSupportFragmentManager(), "AppRater");
		}

	}

	/**
	 * Opens the default camera and configures it: first listed preview size, rotation 90 for saved
	 * pictures, auto focus, the stored zoom, and flash off. If a step fails after open, the camera
	 * is still returned, but without these settings.
	 */
	private static Camera openCamera() {
		// Camera.open() throws if no camera is available, so the failure is caught and null returned
		Camera tempCamera = null;
		try {
			tempCamera = Camera.open();
			mParms = tempCamera.getParameters();
			List<Camera.Size> sizes = mParms.getSupportedPreviewSizes();
			// Takes the first size the camera lists, whatever the view's size.
			Camera.Size sz = sizes.get(0);
			mParms.setPreviewSize(sz.width, sz.height);
			mParms.setRotation(90); // ROTATE 90
			mParms.setFocusMode("auto");
			mParms.setZoom(current_zoom);
			mParms.setFlashMode("off");

			tempCamera.setParameters(mParms);

		} catch (Exception e) {
			Log.e("Easy Magnifier - Cam1", "Camera failed to open: " + e.getLocalizedMessage());
		}
		return tempCamera;
	}

	final void requestAutoFocus() {
		// bAutoFocusing is set before autoFocus is called, so a second request made while focusing
		// is still running is dropped, as is one made during a capture.
		if (!bAutoFocusing && !bCapturing) {
			bAutoFocusing = true;
			camera.autoFocus(autoFocusCallback);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The torch is switched off, but torchLedOn keeps its value so that onResume can turn the
		// torch back on. The camera stays open here and is released only in surfaceDestroyed.
		if (camera != null) {
			// Turn the torch off and stop the preview while paused

			mParms = camera.getParameters();

			// setParameters can throw; catching it lets the preview still stop.
			try {
				if (torchLedOn) {
					mParms.setFlashMode("off");
					camera.setParameters(mParms);
				}
			} catch (RuntimeException e) {
				Log.e("Easy Magnifier - Cam1", "on Pause - mParms empty");
				e.printStackTrace();
			}
			camera.stopPreview();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}

	@Override
	public void onResume() {

		super.onResume();

		PermissionUtils.checkPermissions(this);

		// If the surface survived the pause, the camera is still open and only the preview
		// restarts. Otherwise the camera is reopened and attached to the existing holder. Clearing
		// both flags keeps an interrupted focus or capture from blocking later ones.
		if (camera != null) {

			mParms = camera.getParameters();

			if (torchLedOn) {

				mParms.setFlashMode("torch");

				camera.setParameters(mParms);
			}

			camera.setDisplayOrientation(90);

			camera.startPreview();
			bAutoFocusing = false;
			bCapturing = false;

		} else {
			camera = openCamera();
			if (camera != null) {
				bAutoFocusing = false;
				bCapturing = false;
				mParms = camera.getParameters();

				if (torchLedOn) {
					mParms.setFlashMode("torch");

					camera.setParameters(mParms);
				}
				camera.setDisplayOrientation(90);
				// Attach the reopened camera to the existing surface
				surfaceCreated(theSurfaceHolder);
			}
		}
	}

	public void openPictures(View view) {
		String state = Environment.getExternalStorageState();

		// Read-only storage is enough here because pictures are only viewed; takePicture needs
		// writable storage.
		if (state.equals(Environment.MEDIA_MOUNTED) | state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {

			Intent intent = new Intent(this, ImageDetailActivity.class);
			intent.putExtra("extra_image", 0);
			startActivity(intent);

		} else {
			toast = Toast.makeText(m_context, "Media Storage not available", toast_duration);// TOAST TELL YOU WHAT HAPPENED
			toast.show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		// Only ROTATION_0 and ROTATION_270 set the orientation here; other rotations keep the
		// previous value. The preview restarts and then refocuses.
		if (camera != null) {
			mParms = camera.getParameters();

			camera.stopPreview();

			WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			if (display.getRotation() == Surface.ROTATION_0)
			{
				camera.setDisplayOrientation(90);
			}

			if (display.getRotation() == Surface.ROTATION_270) {
				camera.setDisplayOrientation(90);
			}

			camera.setParameters(mParms);

			camera.startPreview();

			// Refocus after the preview restarts
			requestAutoFocus();

		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {

			if (camera != null) {

				// The display must be set before startPreview, or the preview has nowhere to draw.
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				bPreviewing = true;
			}

		} catch (IOException exception) {
			String errorMsg = "Error setting camera preview: " + exception.getMessage();
			Log.e("Easy Magnifier - Cam1", errorMsg);

		}

	}

	ImageView menuIcon;

	/**
	 * Flips between auto and macro focus. The flag and the toast change before setParameters, so
	 * if the device rejects a mode they still show the new choice.
	 */
	public void toggleFocus(View view) {

		if (camera == null) {
			return;
		}

		mParms = camera.getParameters();

		String v = "";

		String toastMsg = "";
		// TOAST TELL THEM WHAT THEY HAVE SELECTED
		if (macroPicture) {
			v = "auto";
			macroPicture = false;
			toastMsg = "Auto Focus";
		} else {
			v = "macro";
			macroPicture = true;
			toastMsg = "Macro Focus";
		}

		toast = Toast.makeText(m_context, toastMsg, toast_duration);// TOAST TELL THEM WHAT THEY HAVE SELECTED
		toast.show();
		try {

			mParms.setFocusMode(v);
			camera.setParameters(mParms);
		} catch (Exception x) {
			x.printStackTrace();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing frees the camera, and setting it to null makes onResume open it again.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			bPreviewing = false;
		}
	}

	/**
	 * Survives a pause, so onResume can restore the torch.
	 */
	private boolean torchLedOn = false;

	/**
	 * Flips the torch between on and off and swaps the sun icon to match; the icon changes before
	 * setParameters, whether that call succeeds or not.
	 */
	public void toggleLight(View view) {
		if (camera == null) {
			return;
		}
		mParms = camera.getParameters();
		String v = "";

		if (torchLedOn) {
			v = "off";
			torchLedOn = false;
			sunIcon.setImageResource(R.drawable.sun);

		} else {
			v = "torch";
			torchLedOn = true;
			sunIcon.setImageResource(R.drawable.sun_yellow);
		}
		try {
			mParms.setFlashMode(v);
			camera.setParameters(mParms);
		} catch (Exception x) {
			x.printStackTrace();
		}

	}

	public final void takePicture() {

		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// bCapturing is set before takePicture, so repeated taps during a capture are ignored.
			// The sound plays as soon as the capture is requested.
			if (!bCapturing) {
				bCapturing = true;

				camera.takePicture(null, null, pictureCallback);

				playShutterSound(this, mediaPlayer);
			}

		} else {
			toast = Toast.makeText(m_context, "Media Storage not available", toast_duration);// TOAST TELL YOU WHAT HAPPENED
			toast.show();
		}

	}

	/**
	 * Plays the shutter sound, or shows a toast when the "playsound" preference is false. Both
	 * camera screens call it after a picture.
	 */
	static void playShutterSound(Context context, MediaPlayer mediaPlayer) {
		// Shared Preferences
		SharedPreferences prefs = context.getSharedPreferences("shutter", MODE_PRIVATE);// Get access to the shared preferences
		// Defaults to true when the preference has never been saved.
		boolean playSound = prefs.getBoolean("playsound", true);

		// Play the shutter sound //
		if (playSound) {
			// A sound still playing from the last shot is stopped, and reset returns the player to
			// idle so that setDataSource is accepted again.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}

			try {
				mediaPlayer.reset();

				AssetFileDescriptor afd;

				afd = context.getAssets().openFd("camera_click.mp3");

				// Offset and length are needed because the asset sits inside the package file
				// behind a shared descriptor; the descriptor can be closed once the source is set.
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();

				mediaPlayer.prepare();
				mediaPlayer.start();

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "Picture Taken", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both callbacks are built when the activity is constructed and hold a reference to it;
	 * takePicture and requestAutoFocus pass them to the camera.
	 */
	Camera.PictureCallback pictureCallback = new PictureSaveCallback(this);
	Camera.AutoFocusCallback autoFocusCallback = new FocusResetCallback(this);
}
