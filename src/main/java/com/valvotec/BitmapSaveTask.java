/*
 * Saves one bitmap to disk as a Runnable, so it can run on any thread; the bitmap cannot be used
 * once run has finished.
 */
package com.valvotec;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the bitmap to the file as JPEG and recycles it afterwards.
 */
final class BitmapSaveTask implements Runnable {
    BitmapSaveTask(Bitmap bitmap, File file) {
        this.bitmap = bitmap;
        this.file = file;
    }

    @Override
    public final void run() {

        // With a null bitmap or file it does nothing, and the bitmap is not recycled.
        if (bitmap != null && file != null) {
            FileOutputStream fileOutStream = null;
            try {
                fileOutStream = new FileOutputStream(file);
                // JPEG quality is 95 on a 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Recycling in finally frees the pixels even when opening the file throws.
                bitmap.recycle();
                if (fileOutStream != null) {
                    try {
                        fileOutStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    private final Bitmap bitmap;

    private final File file;
}
