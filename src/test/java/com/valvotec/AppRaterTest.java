/*
 * Robolectric checks of the rate-app prompt on CamVer1_Activity. Each test seeds the "apprater"
 * preferences with a launch count and a first-launch time, starts the screen and looks up the
 * dialog fragment by its tag. The tests pin the show threshold and what each of the three buttons
 * stores and starts.
 */
package com.valvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private SharedPreferences prefs() {
        // Mode 0 is private; the tests both seed and inspect the prompt's state through this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    /** Starts the camera screen after the given launches, the first of them days ago. */
    private CamVer1_Activity startAfter(long launches, long days) {
        // commit writes synchronously, so the values are in place before the activity reads them
        // during setup.
        prefs().edit().putLong("launchcount", launches)
                .putLong("datefirstlaunch", System.currentTimeMillis() - days * DAY).commit();
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(CamVer1_Activity.class).setup().get();
    }

    private static DialogFragment prompt(CamVer1_Activity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AppRater");
    }

    private static void press(DialogFragment prompt, int buttonId) {
        // Idling the main looper lets the dismissal's fragment transaction run before the check.
        prompt.getDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isAdded());
    }

    @Test
    public void promptWaitsFor30LaunchesAnd15Days() {
        // 28 stored launches falls one short. 14 days is too few even with 40 launches. 29
        // launches over 15 days is the pair that shows the prompt.
        assertNull(prompt(startAfter(28, 20)));
        assertNull(prompt(startAfter(40, 14)));
        assertTrue(prompt(startAfter(29, 15)).getDialog().isShowing());
    }

    @Test
    public void loveItOpensStorePageAndStopsPrompt() {
        CamVer1_Activity activity = startAfter(29, 16);
        press(prompt(activity), R.id.apprater_button_loveit);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.valvotec", store.getDataString());
        assertTrue(prefs().getBoolean("dontshowagain", false));
        // After love-it, even 100 launches over 100 days no longer brings the prompt back.
        assertNull(prompt(startAfter(100, 100)));
    }

    @Test
    public void noOpensSupportMailAndStopsPrompt() {
        CamVer1_Activity activity = startAfter(29, 16);
        press(prompt(activity), R.id.apprater_button_no);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(prefs().getBoolean("dontshowagain", false));
    }

    @Test
    public void notSureRestartsTheCount() {
        press(prompt(startAfter(29, 16)), R.id.apprater_button_notsure);
        // Not sure zeroes the stored count without setting the never-again flag, so the prompt can
        // come back later.
        assertEquals(0, prefs().getLong("launchcount", -1));
        assertFalse(prefs().getBoolean("dontshowagain", false));
    }
}
