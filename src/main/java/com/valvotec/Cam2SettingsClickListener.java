/*
 * Opens the Camera2 screen's settings popup, anchored on the activity's menuView, with its icons
 * forced to show and the shutter item's icon set from the saved "playsound" flag, then hands item
 * clicks to Cam2SettingsItemListener. That listener receives the same PopupMenu so it can swap the
 * shutter icon after a toggle.
 */
package com.valvotec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import java.lang.reflect.Field;

final class Cam2SettingsClickListener implements View.OnClickListener {
    final CamVer2_Activity activity;

    Cam2SettingsClickListener(CamVer2_Activity activity){
        this.activity=activity;
    }

    @Override
    public final void onClick(View view) {
        final PopupMenu popupMenu = new PopupMenu(this.activity, this.activity.menuView);
        try
        {
            // PopupMenu has no public switch for item icons, so its private mPopup field is found
            // by name and setForceShowIcon(true) is invoked on it by reflection; if the field or
            // method is absent, the exception is printed and the menu shows without icons.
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
        SharedPreferences sp = activity.getSharedPreferences("shutter", Context.MODE_PRIVATE);
        // The flag defaults to true, so when it was never saved the sound-on icon is shown.
        if (sp.getBoolean("playsound", true)) {
            Log.e("Easy Magnifier Cam2", "shutter sound enabled" );
            popupMenu.getMenu().findItem(R.id.menushutter).setIcon(R.drawable.main_menu_shutter_on);
        } else {
            Log.e("Easy Magnifier Cam2", "shutter sound disabled" );
            popupMenu.getMenu().findItem(R.id.menushutter).setIcon(R.drawable.main_menu_shutter_mute);
        }

        popupMenu.setOnMenuItemClickListener(new Cam2SettingsItemListener(this, popupMenu));
        popupMenu.show();

    }

}
