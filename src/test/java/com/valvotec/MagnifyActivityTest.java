/*
 * Robolectric tests for the start screen, Magnify_Activity: launching it from the manifest, the
 * torch toggle, the magnify button and the permission dialog. The torch tests reach the shadowed
 * Camera through the private camera field of activity.flashlight, then check its flash mode,
 * preview and release state and the toggle's background icon. The permission tests rely on the
 * static PermissionUtils.permissionDialog, which setUp clears so each test starts with no dialog
 * recorded. One test swaps in camera parameters that report no flash mode, so the torch falls back
 * to a toast.
 */
package com.valvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MagnifyActivityTest {

    /** A camera whose parameters keep no flash mode, as on a phone without a flash. */
    @Implements(Camera.Parameters.class)
    public static class NoFlashParameters extends ShadowCamera.ShadowParameters {
        @Implementation
        protected String getFlashMode() {
            // A null flash mode is what makes the camera count as having no flash for the torch
            // code.
            return null;
        }
    }

    @Before
    public void setUp() {
        // The field is static and outlives a single activity, so it is reset here before each
        // test.
        PermissionUtils.permissionDialog = null;
    }

    private Magnify_Activity start() {
        // The launch intent is resolved from the package manager, and its class is asserted, so
        // the test also checks that the manifest's launcher entry names this activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valvotec");
        assertEquals(Magnify_Activity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Magnify_Activity.class, launch).setup().get();
    }

    private static int resId(android.graphics.drawable.Drawable drawable) {
        // The shadow records the resource id a drawable was created from, so the toggle's icon can
        // be compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void launcherIntentStartsStartScreen() {
        Magnify_Activity activity = start();
        assertTrue(activity.findViewById(R.id.btn_magnify).isShown());
        assertTrue(activity.findViewById(R.id.btn_torch) instanceof ToggleButton);
        assertTrue(activity.findViewById(R.id.ad) instanceof AdView);
    }

    @Test
    public void torchToggleSwitchesFlashAndIcon() {
        Magnify_Activity activity = start();
        ToggleButton torch = activity.findViewById(R.id.btn_torch);
        torch.performClick();
        // Each test reads the camera through the private field, and the same object is checked
        // again after the second click to see that it was turned off and released.
        Camera camera = ReflectionHelpers.getField(activity.flashlight, "camera");
        assertEquals("torch", camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        // When checked, the toggle uses the yellow icon; when unchecked, it returns to the black
        // one.
        assertEquals(R.drawable.sunny_yellow, resId(torch.getBackground()));

        torch.performClick();
        assertEquals("off", camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.sunny_black, resId(torch.getBackground()));
    }

    @Test
    @Config(shadows = NoFlashParameters.class)
    public void torchWithoutFlashShowsToast() {
        Magnify_Activity activity = start();
        activity.findViewById(R.id.btn_torch).performClick();
        assertEquals(activity.getString(R.string.torch_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void magnifyTurnsTorchOffAndOpensCamera2Screen() {
        Magnify_Activity activity = start();
        ToggleButton torch = activity.findViewById(R.id.btn_torch);
        torch.performClick();
        Camera camera = ReflectionHelpers.getField(activity.flashlight, "camera");
        // The torch is on before magnify is pressed, so the test can see that the button unchecks
        // the toggle, restores the black icon and sets the flash off before starting
        // CamVer2_Activity.
        activity.findViewById(R.id.btn_magnify).performClick();
        assertFalse(torch.isChecked());
        assertEquals(R.drawable.sunny_black, resId(torch.getBackground()));
        assertEquals("off", camera.getParameters().getFlashMode());
        assertEquals(CamVer2_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingPermissionsShowDialogAndOkAsksAgain() {
        Magnify_Activity activity = start();
        // Neither permission is granted here, so setup shows an AlertDialog whose message names
        // both the storage and the camera permission.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message.contains(activity.getString(R.string.permission_storage)));
        assertTrue(message.contains(activity.getString(R.string.permission_camera)));

        // Pressing OK dismisses the dialog and asks again; idling lets the dismissal run before
        // isShowing is checked, and the request holds exactly the two permissions.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
    }

    @Test
    public void grantedPermissionsShowNoDialog() {
        // Both permissions are granted before the activity starts, so no dialog is created and the
        // static stays null as setUp left it.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        assertNull(PermissionUtils.permissionDialog);
    }
}
