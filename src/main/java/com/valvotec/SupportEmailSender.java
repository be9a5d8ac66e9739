/*
 * Opens a chooser for a support email. It gathers the device model, Android release, app version
 * name and code, and the supplied focus modes into a prefilled body, with the user name in the
 * subject.
 */
package com.valvotec;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public final class SupportEmailSender {
    public static void sendSupportEmail(Context context, String userName, ArrayList<String> focusModes) {
        String modelName = DeviceInfo.getModelName();
        String androidOS = android.os.Build.VERSION.RELEASE;
        // If the package lookup fails, the version stays null and the code stays 0, so the body
        // reads null-0.
        String version = null;
        int vcode = 0;
        try {
            android.content.pm.PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
             version = pinfo.versionName;
             vcode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String FocusModes;
        // Each mode is followed by a space; for example, auto and macro give "auto macro ". A null
        // list prints Not Available, and an empty list prints nothing.
        if (focusModes != null) {
            StringBuilder stringBuilder = new StringBuilder();

            for (String str : focusModes) {
                stringBuilder.append(str).append(" ");
            }
            FocusModes = stringBuilder.toString();
        } else {
            FocusModes = "Not Available";
        }
        String subject = "Easy Magnifier" + " " + userName;
        String body = "--\nProduct:" + "Easy Magnifier" +
                "\nVersion:" + version + "-" + vcode +
                "\nPhone Model:" + modelName +
                "\nAndroid Version:" + androidOS +
                "\nFocus Modes:" + FocusModes +
                "\n--\n\nEnter request:";

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.fromParts("mailto", "support@vendor.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

}
