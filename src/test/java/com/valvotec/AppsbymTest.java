/*
 * Robolectric checks of the apps screen: each of its three buttons opens a store page, and back
 * shows a loaded interstitial ad, then finishes.
 */
package com.valvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppsbymTest {

    @Test
    public void buttonsOpenStorePages() {
        Appsbym activity = Robolectric.buildActivity(Appsbym.class).setup().get();
        // Buttons and package ids are paired by index.
        int[] buttons = {R.id.gettasty, R.id.getquoteit, R.id.getwhoslooking};
        String[] ids = {"com.valvotec.tasty", "com.valvotec.quoteit", "com.valvotec.whoslooking"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals("market://details?id=" + ids[i], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void backShowsLoadedInterstitialThenLeaves() {
        Appsbym activity = Robolectric.buildActivity(Appsbym.class).setup().get();
        // The ad is private, so the test reads it by reflection.
        InterstitialAd ad = ReflectionHelpers.getField(activity, "interstitialAd");
        assertTrue(ad.isLoaded());
        activity.onBackPressed();
        // The ad going from loaded to not loaded is taken as the sign that back showed it.
        assertFalse(ad.isLoaded());
        assertTrue(activity.isFinishing());
    }
}
