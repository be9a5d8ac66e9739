/*
 * Opens the Camera1 screen's settings popup, anchored on menuIcon, with the same menu resource and
 * the same "shutter" preferences as the Camera2 popup, so both camera screens share one shutter
 * setting. The popup itself is passed to SettingsMenuItemListener so that listener can change the
 * shutter icon.
 */
package com.valvotec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import java.lang.reflect.Field;

final class SettingsMenuClickListener implements View.OnClickListener {
    final CamVer1_Activity activity;

    SettingsMenuClickListener(CamVer1_Activity activity){
        this.activity=activity;
    }
    @Override
    public final void onClick(View view){
        PopupMenu popupMenu = new PopupMenu(this.activity, this.activity.menuIcon);
        try
        {
            // Item icons are forced visible by calling setForceShowIcon(true) on PopupMenu's
            // private mPopup field through reflection; any failure is printed and the menu still
            // opens, without icons.
            Field[] declaredFields = popupMenu.getClass().getDeclaredFields();
            int length = declaredFields.length;
            for (int i = 0; i < length; ++i)
            {
                final Field field = declaredFields[i];
                if ("mPopup".equals(field.getName()))
                {
                    field.setAccessible(true);
                    Object mPopup = field.get(popupMenu);
                    Class.forName(mPopup.getClass().getName()).getMethod("setForceShowIcon", boolean.class).invoke(mPopup, true);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.magnify_main, popupMenu.getMenu());
        SharedPreferences preferences = activity.getSharedPreferences("shutter", Context.MODE_PRIVATE);
        // Defaults to true when the key was never saved, which shows the sound-on icon.
        if (preferences.getBoolean("playsound", true)) {
            Log.e("Easy Magnifier - Cam1" , "shutter sound enabled" );
            popupMenu.getMenu().findItem(R.id.menushutter).setIcon(R.drawable.main_menu_shutter_on);
        } else {
            Log.e("Easy Magnifier - Cam1" , "shutter sound disabled" );
            popupMenu.getMenu().findItem(R.id.menushutter).setIcon(R.drawable.main_menu_shutter_mute);
        }

        popupMenu.setOnMenuItemClickListener(new SettingsMenuItemListener(this, popupMenu));
        popupMenu.show();
    }
}
