/*
 * Robolectric tests for the picture viewer, opened the way the camera screen opens it, run against
 * a real folder of JPEG files. setUp points emulated external storage at one folder under target,
 * empties its pictures folder, and makes AsyncTask work run inline so loading finishes inside the
 * test. Each test writes small JPEGs with ImageIO, then checks the pager, bitmap loading, the
 * share intent or the delete dialog. The helpers idle the main looper after each action so posted
 * work runs before the assertions read state.
 */
package com.valvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotec.viewer.BitmapLoader;
import com.valvotec.viewer.ImageScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The package-manager shadow is installed for every test in the class, since start() builds the
 * viewer, whose share button needs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageDetailActivityTest.PackageMonitorHost.class)
public class ImageDetailActivityTest {
    /** The share button's chooser watches packages, which Robolectric's package manager cannot. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class PackageMonitorHost extends ShadowApplicationPackageManager {
        /**
         * The body is empty, so registration returns at once and the callback is never kept.
         */
        @Implementation
        protected void registerPackageMonitorCallback(IRemoteCallback callback, int userId) {
        }
    }

    /** One storage folder for the whole run, as FileProvider keeps the root it first saw. */
    private static final File storage = new File("target/test-storage").getAbsoluteFile();

    /**
     * Set only by start(); pager() and pickDelete() read it, so they must not be called before
     * start().
     */
    private ImageDetailActivity activity;

    @Before
    public void setUp() throws IOException {
        // Storage must read as mounted, and both the root and the public directory point at the
        // same folder, so picture paths land under target/test-storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        // With an executor that calls run() directly, each AsyncTask's background work runs
        // synchronously on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The folder is created before listing it, because listFiles() returns null for a missing
        // folder and the loop would then throw on the first run.
        ImageScanner.picturesFolder().mkdirs();
        // The storage folder lasts for the whole run, so files left by earlier tests are deleted
        // here to keep picture counts exact.
        for (File file : ImageScanner.picturesFolder().listFiles()) {
            file.delete();
        }
    }

    /**
     * Writes an all-black RGB JPEG of the given size into the pictures folder; only its name and
     * size matter to the tests.
     */
    private static File picture(String name, int width, int height) throws IOException {
        File file = new File(ImageScanner.picturesFolder(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Opens the viewer the way the camera screen's pictures icon does. */
    private ImageDetailActivity start() {
        // The camera screen is fully set up so that openPictures runs as it does in the app, and
        // the intent it starts is the one handed to the viewer.
        CamVer1_Activity camera = Robolectric.buildActivity(CamVer1_Activity.class).setup().get();
        camera.openPictures(null);
        activity = Robolectric.buildActivity(ImageDetailActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        // Idling runs work the viewer posted during setup, such as creating pager pages, before
        // any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.pager);
    }

    /**
     * The click posts the dialog's fragment transaction, and idling commits it; the tag lookup
     * returns null when no dialog was shown.
     */
    private DeleteConfirmDialog pickDelete() {
        shadowOf(activity).clickMenuItem(R.id.delete_file);
        shadowOf(Looper.getMainLooper()).idle();
        return (DeleteConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag(DeleteConfirmDialog.deleteDialogTag);
    }

    private void press(DeleteConfirmDialog dialog, int buttonId) {
        // The button is found in the dialog's own window, and idling afterwards runs whatever the
        // click posted, such as the toast or the pager update.
        dialog.getDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts that the stream is a content URI under the app's file-provider authority rather than
     * a plain file path, and returns its path so callers can match the file name at the end.
     */
    private static String sharedPath(Intent share) {
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.valvotec.fileprovider", uri.getAuthority());
        return uri.getPath();
    }

    @Test
    public void pagerShowsPicturesNewestFirst() throws IOException {
        picture("IMG_20240101_100000.jpg", 40, 30);
        File newest = picture("IMG_20240102_100000.jpg", 40, 30);
        // Only the two .jpg files should become pages; the text file checks that other files are
        // skipped, giving a count of 2.
        new File(ImageScanner.picturesFolder(), "notes.txt").createNewFile();
        start();
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(0, pager().getCurrentItem());
        assertEquals(newest.getAbsolutePath(), ImageDetailActivity.images.get(0));
        // Every fragment the manager holds must already show a decoded bitmap, which only works
        // because AsyncTask work runs inline.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            ImageView image = page.getView().findViewById(R.id.imageView);
            assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        }
    }

    @Test
    public void largePictureIsSampledDownAndTurnedByExif() throws IOException {
        // A 3000 by 1500 picture loads as 1500 by 750, so the loader halves both sides for this
        // size.
        File big = picture("IMG_20240103_100000.jpg", 3000, 1500);
        Bitmap bitmap = BitmapLoader.loadBitmap(big.getPath());
        assertEquals(1500, bitmap.getWidth());
        assertEquals(750, bitmap.getHeight());

        ExifInterface exif = new ExifInterface(big.getPath());
        // Orientation 6 is a quarter-turn in the EXIF standard, so the same file now loads with
        // its sides swapped, as 750 by 1500.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        // saveAttributes rewrites the file in place, so the second load reads the new tag from the
        // same path.
        exif.saveAttributes();
        bitmap = BitmapLoader.loadBitmap(big.getPath());
        assertEquals(750, bitmap.getWidth());
        assertEquals(1500, bitmap.getHeight());
    }

    @Test
    public void shareIntentFollowsShownPicture() throws IOException {
        picture("IMG_20240101_100000.jpg", 40, 30);
        picture("IMG_20240102_100000.jpg", 40, 30);
        start();
        // After start() the pager shows item 0, the newest picture, so the intent names that file.
        Intent share = activity.createShareIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(sharedPath(share).endsWith("/IMG_20240102_100000.jpg"));

        // Moving the pager must refresh the activity's stored shareIntent field without another
        // createShareIntent call; the field is private, so it is read by reflection.
        pager().setCurrentItem(1);
        assertTrue(sharedPath(ReflectionHelpers.getField(activity, "shareIntent")).endsWith("/IMG_20240101_100000.jpg"));
    }

    @Test
    public void deleteAsksFirstAndClosesAfterLastPicture() throws IOException {
        File older = picture("IMG_20240101_100000.jpg", 40, 30);
        File newer = picture("IMG_20240102_100000.jpg", 40, 30);
        start();
        DeleteConfirmDialog dialog = pickDelete();
        TextView message = dialog.getDialog().findViewById(R.id.delete_message);
        // The dialog counts only the picture on screen, so it reads one item even though two
        // exist.
        assertEquals("1 item will be deleted", message.getText().toString());
        // Cancel must leave both the file and the pager untouched.
        press(dialog, R.id.del_cancel_button);
        assertTrue(newer.exists());
        assertEquals(2, pager().getAdapter().getCount());

        // OK deletes the newest picture that is on screen, leaving one page, showing a toast, and
        // keeping the activity open.
        press(pickDelete(), R.id.del_ok_button);
        assertFalse(newer.exists());
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals(activity.getString(R.string.file_deleted_complete_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Deleting the last remaining picture finishes the activity instead of leaving an empty
        // pager.
        press(pickDelete(), R.id.del_ok_button);
        assertFalse(older.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteWithoutPicturesSaysFolderIsEmpty() {
        start();
        // With no pictures, no dialog fragment is added, so the lookup returns null and only a
        // toast naming the empty folder appears.
        assertEquals(null, pickDelete());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" is empty."));
    }
}
