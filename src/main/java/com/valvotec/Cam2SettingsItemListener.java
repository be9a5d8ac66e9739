/*
 * Handles the Camera2 settings popup choices: toggling the shutter sound flag, sharing a text
 * message, opening a support email with CamVer2_Activity.focusModes, and launching the Appsbym
 * screen. Every branch returns true, including an unmatched item id, so the click is always
 * reported as handled.
 */
package com.valvotec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

final class Cam2SettingsItemListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Gives access to the hosting activity through owner.activity.
     */
    final Cam2SettingsClickListener owner;
    /**
     * The popup that was shown, kept so the shutter icon can be changed on the same menu.
     */
    final PopupMenu menu;

    Cam2SettingsItemListener (Cam2SettingsClickListener cam2SettingsClickListener, PopupMenu popupMenu) {
        this.owner=cam2SettingsClickListener;
        this.menu=popupMenu;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menushutter) {
            SharedPreferences pref = this.owner.activity.getSharedPreferences("shutter", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Flips the stored flag: with the default true, the first click writes false and shows
            // the mute icon. commit() writes synchronously, so the next popup built by
            // Cam2SettingsClickListener reads the new value.
            if (pref.getBoolean("playsound", true)) {
                Log.e("Easy Magnifier Cam2", "setting shutter sound to disabled");
                editor.putBoolean("playsound", false);
                editor.commit();
                this.menu.getMenu().findItem(R.id.menushutter).setIcon(R.drawable.main_menu_shutter_mute);
                Toast.makeText(this.owner.activity.context, "Shutter sound off", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("Easy Magnifier Cam2", "setting shutter sound to enabled");
                editor.putBoolean("playsound", true);
                editor.commit();
                this.menu.getMenu().findItem(R.id.menushutter).setIcon(R.drawable.main_menu_shutter_on);
                Toast.makeText(this.owner.activity.context, "Shutter sound on", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (menuItem.getItemId() == R.id.menushare) {
            // ACTION_SEND with type text/plain lets the user pick any app that accepts shared
            // text.
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT,"Check this out - Easy Magnify: http://play.google.com/store/apps/details?id=com.valvotec");
            share.setType("text/plain");
            this.owner.activity.startActivity(share);
            return true;
        }
        if (menuItem.getItemId() == R.id.menusupport) {
            SupportEmailSender.sendSupportEmail(this.owner.activity.context, "support request", CamVer2_Activity.focusModes);
            return true;
        }
        // No return in this branch; control falls to the final return true.
        if( menuItem.getItemId() == R.id.menuappsbym)
        {
            Intent appsbymIntent = new Intent(this.owner.activity.context, Appsbym.class);
            this.owner.activity.startActivity(appsbymIntent);
        }
        return true;

    }
}
