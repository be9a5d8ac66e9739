/*
 * Pager adapter that builds one ImageDetailFragment per path in the static images list of
 * ImageDetailActivity, reading the list at each call so its count and pages follow the current
 * contents.
 */
package com.valvotec;

import android.support.v4.app.Fragment;

final class ImagePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private int mSize;
    final ImageDetailActivity activity;

    public ImagePagerAdapter(ImageDetailActivity imageDetailActivity,android.support.v4.app.FragmentManager fm, int size) {
        super(fm);
        this.activity = imageDetailActivity;
        mSize = size;
    }


    @Override
    public final Fragment getItem(int position) {

        return ImageDetailFragment.newInstance((String) ImageDetailActivity.images.get(position));
    }

    @Override
    public final int getCount() {
        // The size given to the constructor is replaced here, so getCount always reports the
        // current size of the list.
        mSize = ImageDetailActivity.images.size();
        return mSize;
    }

    /**
     * Returns POSITION_NONE so that every page is rebuilt when the data set changes.
     */
    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
