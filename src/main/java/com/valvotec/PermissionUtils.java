/*
 * On Android 6.0 and later, checks whether storage write and camera access are granted and, if
 * either is missing, shows one non-cancelable dialog that explains them. Its only button goes
 * through PermissionRetryListener to requestPermissions, which starts the runtime request. On
 * earlier versions both methods do nothing.
 */
package com.valvotec;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionUtils {
    /**
     * Holds the last dialog built; kept static so a second check while it is showing does not
     * stack another.
     */
    public static AlertDialog permissionDialog;
    public static String missingPermissionsMessage = "";
    /**
     * Both permissions are always requested together, even when one is already granted.
     */
    public static final String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    public static void checkPermissions(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            boolean storagePermission = isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean cameraPermission= isPermissionGranted(context, Manifest.permission.CAMERA);

            if (!storagePermission || !cameraPermission){
                // Rebuilt on each call: each missing permission appends a blank-line separator and
                // its explanation, so with both missing the storage text comes before the camera
                // text.
                missingPermissionsMessage ="";
                if (!storagePermission) {
                        missingPermissionsMessage= missingPermissionsMessage+ "\n\n"+context.getApplicationContext().getResources().getString(R.string.permission_storage);
                }
                if(!cameraPermission){
                    missingPermissionsMessage = missingPermissionsMessage + "\n\n" +context.getApplicationContext().getResources().getString(R.string.permission_camera);
                }
                // While a dialog is still showing, the message is rebuilt but no new dialog is
                // created, so the visible one keeps its old text.
                if((permissionDialog ==null) || !permissionDialog.isShowing()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.permission_needed));
                    builder.setMessage(missingPermissionsMessage);
                    builder.setPositiveButton(R.string.permission_dialog_ok, new PermissionRetryListener(context));
                    builder.setCancelable(false);
                    permissionDialog = builder.create();
                    permissionDialog.show();
                }
            }
        }
    }

    private static boolean isPermissionGranted(Context context, String permission){
        boolean ok=false;
        if(android.support.v4.content.ContextCompat.checkSelfPermission(context, permission)== PackageManager.PERMISSION_GRANTED){
            ok=true;
        }
        return ok;
    }

    public static void requestPermissions (Context context){
        // The context must be an Activity or the cast throws; 200 is the request code the
        // activity's permission result callback receives.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            ((Activity)context).requestPermissions(requiredPermissions, 200);
        }
    }
}
