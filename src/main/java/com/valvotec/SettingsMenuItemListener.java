/*
 * Handles the Camera1 settings popup choices like the Camera2 version, except that toasts, the
 * support email and the Appsbym intent use the static CamVer1_Activity.m_context, and the support
 * email carries CamVer1_Activity.supportNotes. Every branch returns true, including an unmatched
 * id.
 */
package com.valvotec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

final class SettingsMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final SettingsMenuClickListener owner;
    /**
     * The shown popup, so the shutter item's icon can be changed on the same menu.
     */
    final PopupMenu menu;

    SettingsMenuItemListener(SettingsMenuClickListener owner, PopupMenu popupMenu){
        this.owner = owner;
        this.menu=popupMenu;
    }
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menushutter) {

            SharedPreferences pref = this.owner.activity.getSharedPreferences("shutter", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Reads the current flag with default true and writes its opposite with commit(),
            // which saves synchronously; for example, a stored false becomes true and the sound-on
            // icon is shown.
            if (pref.getBoolean("playsound", true)) {
                Log.e("Easy Magnifier - Cam1", "setting shutter sound to disabled");
                editor.putBoolean("playsound", false);
                editor.commit();

                this.menu.getMenu().findItem(R.id.menushutter).setIcon(R.drawable.main_menu_shutter_mute);
                Toast.makeText(CamVer1_Activity.m_context, "Shutter sound off", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("Easy Magnifier - Cam1", "setting shutter sound to enabled");
                editor.putBoolean("playsound", true);
                editor.commit();
                this.menu.getMenu().findItem(R.id.menushutter).setIcon(R.drawable.main_menu_shutter_on);
                Toast.makeText(CamVer1_Activity.m_context, "Shutter sound on", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (menuItem.getItemId() == R.id.menushare) {
            // Shares a plain-text message through any app that accepts ACTION_SEND.
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, "Check this out - Easy Magnify: http://play.google.com/store/apps/details?id=com.valvotec");
            share.setType("text/plain");
            this.owner.activity.startActivity(share);
            return true;
        }
        if (menuItem.getItemId() == R.id.menusupport) {
            SupportEmailSender.sendSupportEmail(CamVer1_Activity.m_context, "support request", CamVer1_Activity.supportNotes);
            return true;
        }
        if (menuItem.getItemId() == R.id.menuappsbym) {
            // Falls through to the final return true.
            Intent appsbymIntent = new Intent(CamVer1_Activity.m_context, Appsbym.class);
            this.owner.activity.startActivity(appsbymIntent);
        }
        return true;
    }

}
