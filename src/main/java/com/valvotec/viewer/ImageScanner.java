package com.valvotec.viewer;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * Lists the pictures that the camera screens save, newest first.
 */
public final class ImageScanner {
    public ImageScanner(Context context) {
    }

    /**
     * The folder where both camera screens save their pictures.
     */
    public static File picturesFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/EasyMagnifier/");
    }

    /**
     * A new picture file in the pictures folder, named by the capture time. Names have one-second
     * resolution, so two captures in the same second get the same path.
     */
    public static File newPictureFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(picturesFolder(), "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Absolute paths of the files in the pictures folder whose extension is supported; an empty
     * list when the folder is missing.
     */
    public ArrayList getImages() {
        ArrayList<String> images = new ArrayList<String>();
        File[] files = picturesFolder().listFiles();
        if (files == null) {
            return images;
        }
        // Names carry the capture time as yyyyMMdd_HHmmss, so the reverse name order is newest first.
        Arrays.sort(files, Collections.reverseOrder());
        for (File file : files) {
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1);
            if (file.isFile() && ImageFormats.supportedExtensions.contains(extension)) {
                images.add(file.getAbsolutePath());
            }
        }
        return images;
    }
}
