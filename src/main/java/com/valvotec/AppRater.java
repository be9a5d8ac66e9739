/*
 * Decides whether to prompt for a rating, using a launch counter and a first-launch time kept in
 * the private apprater preferences; each call counts as one launch.
 */
package com.valvotec;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppRater extends android.support.v4.app.Fragment {
        public static boolean shouldShowRating(Context context){
            SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
            // With the dontshowagain flag set, it returns false before counting anything.
            if(prefs.getBoolean("dontshowagain", false)) { return false; }

            SharedPreferences.Editor editor = prefs.edit();

            // Increment launch counter
            long launch_count = prefs.getLong("launchcount", 0) + 1;
            editor.putLong("launchcount", launch_count);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("datefirstlaunch", 0);
            // On the first call the current time is stored, but the local value stays 0 for the
            // rest of this call.
            if(date_firstLaunch == 0) {
                editor.putLong("datefirstlaunch", System.currentTimeMillis());
            }
            editor.commit();

            // Require at least 30 launches and 15 days since the first launch
            return launch_count >= 30 && System.currentTimeMillis() >= date_firstLaunch +
                    (15 * 24 * 60 * 60 * 1000);
        }



}
