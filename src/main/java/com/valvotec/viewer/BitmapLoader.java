package com.valvotec.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public final class BitmapLoader {
    /**
     * Finds the smallest sample factor that keeps the decoded image within 2,097,152 pixels.
     * Images up to 1024 on both sides decode at full size. E.g. 4000x3000: round(2.93)=3 and
     * round(3.91)=4, so start at 3. 12,000,000/9 ≈ 1,333,333 fits, so the factor is 3. The decoder
     * rounds a factor down to a power of two, so 3 is returned as 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options) {
        int height = options.outHeight;
        int width = options.outWidth;
        if (height <= 1024 && width <= 1024) {
            return 1;
        }
        int sampleSize = Math.round(height / 1024.0f);
        int widthRatio = Math.round(width / 1024.0f);
        if (sampleSize >= widthRatio) {
            sampleSize = widthRatio;
        }
        float pixelCount = width * height;
        while (true) {
            if (pixelCount / (sampleSize * sampleSize) <= 2097152.0f) {
                return Integer.highestOneBit(2 * sampleSize - 1);
            }
            sampleSize++;
        }
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap applyExifOrientation(Bitmap bitmap, String path) {
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            exifInterface = null;
        }
        // Unreadable EXIF yields 0. Only ROTATE_180, ROTATE_90 and ROTATE_270 rotate. Every other
        // value, flips included, returns the bitmap unchanged.
        int orientation = exifInterface != null ? exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : 0;
        int degrees = 180;
        if (orientation != ExifInterface.ORIENTATION_ROTATE_180) {
            if (orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                if (orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                    return bitmap;
                }
                degrees = 270;
            } else {
                degrees = 90;
            }
        }
        return rotateBitmap(bitmap, degrees);
    }

    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so the sample size is known before pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        return applyExifOrientation(BitmapFactory.decodeFile(path, options), path);
    }
}
