/*
 * Loads a bitmap off the UI thread with BitmapLoader and sets it on the given ImageView once
 * loading is done.
 */
package com.valvotec;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valvotec.viewer.BitmapLoader;

final class ImageLoadTask extends  AsyncTask {
    final ImageDetailFragment fragment;
    ImageView imageView;

    public ImageLoadTask(ImageDetailFragment fragment, ImageView imageView) {
        this.fragment=fragment;
        this.imageView=imageView;
    }

    protected final Object doInBackground(Object[] params) {
        // The first execute argument is the image data string that ImageDetailFragment passes in.
        String imageData = (String)params[0];
        Bitmap bitmap=BitmapLoader.loadBitmap(imageData);
        return bitmap;
    }

    /**
     * Runs on the UI thread, where the ImageView may be touched.
     */
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap)result;
        imageView.setImageBitmap(bitmap);
    }
}
