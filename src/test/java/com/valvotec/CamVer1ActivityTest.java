/*
 * Robolectric checks of CamVer1_Activity against a shadow of the old Camera API. They cover
 * preview and zoom, tap to focus, orientation change, the torch and focus icons, picture saving
 * with or without shutter sound, and the popup menu's actions. setUp mounts storage, lets the
 * media player load any source and gives camera 0 a max zoom of 10 before the screen opens. The
 * camera2 tests reuse pickMenuItem.
 */
package com.valvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.MenuItem;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import com.valvotec.viewer.ImageScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CamVer1ActivityTest {
    private ActivityController<CamVer1_Activity> controller;
    private CamVer1_Activity activity;
    private Camera camera;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Any data source reports a 100 ms clip with no preparation delay, so the shutter sound
        // can play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The parameters belong to camera 0, which the screen opens too.
        Camera.open().getParameters().set("max-zoom", 10);
        // setup takes the screen through create, start and resume, which opens the camera and
        // starts the preview.
        controller = Robolectric.buildActivity(CamVer1_Activity.class).setup();
        activity = controller.get();
        camera = activity.camera;
    }

    /** Opens the screen's popup menu and picks the item, as a user does. */
    static Intent pickMenuItem(Activity activity, int itemId) {
        // The click opens the popup, and the listener is then called directly with the chosen
        // item, as a tap on it would do.
        activity.findViewById(R.id.imageMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        // Returns null when the item starts nothing, as the shutter item does.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void previewZoomAndTapToFocus() {
        assertTrue(shadowOf(camera).isPreviewing());
        SeekBar zoom = activity.findViewById(R.id.zoomControl);
        // The bar's maximum comes from the max-zoom of 10 set in setUp.
        assertEquals(10, zoom.getMax());
        zoom.setProgress(4);
        // Progress goes straight into the camera's zoom parameter.
        assertEquals(4, camera.getParameters().getZoom());

        activity.findViewById(R.id.surface).performClick();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // bAutoFocusing is true while a focus request is out and clears once the callback reports
        // back.
        assertTrue(CamVer1_Activity.bAutoFocusing);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertFalse(CamVer1_Activity.bAutoFocusing);
    }

    @Test
    public void landscapeTurnKeepsScreenAndTurnsPreview() {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance after the change means the screen was not recreated, and the preview
        // keeps display orientation 0 at ROTATION_90.
        assertSame(activity, controller.get());
        assertEquals(0, shadowOf(camera).getDisplayOrientation());
    }

    @Test
    public void sunAndFocusIconsSwitchTorchAndFocusMode() {
        ImageView sun = activity.findViewById(R.id.imageViewSun);
        sun.performClick();
        assertEquals("torch", camera.getParameters().getFlashMode());
        // Starting from torch off, each tap flips both the flash mode and the icon.
        assertEquals(R.drawable.sun_yellow, shadowOf(sun.getDrawable()).getCreatedFromResId());
        sun.performClick();
        assertEquals("off", camera.getParameters().getFlashMode());
        assertEquals(R.drawable.sun, shadowOf(sun.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.imageViewFocus).performClick();
        assertEquals("macro", camera.getParameters().getFocusMode());
        assertEquals("Macro Focus", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.imageViewFocus).performClick();
        assertEquals("auto", camera.getParameters().getFocusMode());
    }

    @Test
    public void longPressSavesPictureWithShutterSound() {
        // A long press saves exactly one picture named by its capture time and starts the shutter
        // sound.
        activity.findViewById(R.id.surface).performLongClick();
        File[] pictures = ImageScanner.picturesFolder().listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // bCapturing is false again after the save.
        assertFalse(CamVer1_Activity.bCapturing);
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void cameraIconIsIgnoredWhileCapturingAndToastsWhenMuted() {
        activity.getSharedPreferences("shutter", 0).edit().putBoolean("playsound", false).commit();
        // While bCapturing is set the camera icon does nothing; listFiles returns null because the
        // folder was never created.
        CamVer1_Activity.bCapturing = true;
        activity.findViewById(R.id.imageViewCamera).performClick();
        assertNull(ImageScanner.picturesFolder().listFiles());

        CamVer1_Activity.bCapturing = false;
        activity.findViewById(R.id.imageViewCamera).performClick();
        assertEquals(1, ImageScanner.picturesFolder().listFiles().length);
        // With playsound false, the picture is confirmed by a toast.
        assertEquals("Picture Taken", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesIconOpensNewestPicture() {
        activity.findViewById(R.id.imageViewPictures).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), next.getComponent().getClassName());
        // Extra index 0 asks the detail screen for the newest picture.
        assertEquals(0, next.getIntExtra("extra_image", -1));
    }

    @Test
    public void menuTogglesShutterSharesMailsAndOpensApps() {
        // The shutter item starts no activity. It flips playsound from its default true to false
        // and swaps in the mute icon.
        assertNull(pickMenuItem(activity, R.id.menushutter));
        assertFalse(activity.getSharedPreferences("shutter", 0).getBoolean("playsound", true));
        MenuItem shutter = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menushutter);
        assertEquals(R.drawable.main_menu_shutter_mute, shadowOf(shutter.getIcon()).getCreatedFromResId());
        pickMenuItem(activity, R.id.menushutter);
        assertTrue(activity.getSharedPreferences("shutter", 0).getBoolean("playsound", false));

        Intent share = pickMenuItem(activity, R.id.menushare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.valvotec"));

        Intent chooser = pickMenuItem(activity, R.id.menusupport);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("Phone Model:" + DeviceInfo.getModelName()));
        // This screen reports focus modes as the fixed "Pre 21 Support " text.
        assertTrue(body.contains("Focus Modes:Pre 21 Support "));

        assertEquals(Appsbym.class.getName(), pickMenuItem(activity, R.id.menuappsbym).getComponent().getClassName());
    }
}
