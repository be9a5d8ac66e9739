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
        int i2;
        int i3 = options.outHeight;
        int i4 = options.outWidth;
        if (i3 <= 1024 && i4 <= 1024) {
            return 1;
        }
        int round = Math.round(i3 / 1024.0f);
        int round2 = Math.round(i4 / 1024.0f);
        if (round >= round2) {
            round = round2;
        }
        float f = i4 * i3;
        while (true) {
            i2 = round * round;
            if (f / i2 <= 2097152.0f) {
                return Integer.highestOneBit(2 * round - 1);
            }
            round++;
        }
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int i) {
        Matrix matrix = new Matrix();
        matrix.postRotate(i);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap applyExifOrientation(Bitmap bitmap, String str) {
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(str);
        } catch (IOException e) {
            e.printStackTrace();
            exifInterface = null;
        }
        // Unreadable EXIF yields 0. Only ROTATE_180, ROTATE_90 and ROTATE_270 rotate. Every other
        // value, flips included, returns the bitmap unchanged.
        int attributeInt = exifInterface != null ? exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : 0;
        int i = 180;
        if (attributeInt != ExifInterface.ORIENTATION_ROTATE_180) {
            if (attributeInt != ExifInterface.ORIENTATION_ROTATE_90) {
                if (attributeInt != ExifInterface.ORIENTATION_ROTATE_270) {
                    return bitmap;
                }
                i = 270;
            } else {
                i = 90;
            }
        }
        return rotateBitmap(bitmap, i);
    }

    public static Bitmap loadBitmap(String str) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so the sample size is known before pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str, options);
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        return applyExifOrientation(BitmapFactory.decodeFile(str, options), str);
    }
}
