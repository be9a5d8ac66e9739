/*
 * Page-change listener that rebuilds the share intent for the newly selected image and hands it to
 * the share provider; scroll events do nothing.
 */
package com.valvotec;

final class PagePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final ImageDetailActivity activity;

    PagePageChangeListener(ImageDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onPageSelected(int position) {

        // Skipped on an empty list, where createShareIntent has no file to share.
        if (ImageDetailActivity.images.size() > 0){
            ImageDetailActivity.applyShareIntent(activity, activity.createShareIntent());
        }

    }

    @Override
    public final void onPageScrollStateChanged(int position) {

    }

    @Override
    public final void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {

    }
}
