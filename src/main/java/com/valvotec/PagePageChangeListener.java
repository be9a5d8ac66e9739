package com.valvotec;

final class PagePageChangeListener implements android.support.v4.view.af {
    final ImageDetailActivity activity;

    PagePageChangeListener(ImageDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void a() {

        if (ImageDetailActivity.images.size() > 0){
            ImageDetailActivity.applyShareIntent(activity, activity.createShareIntent());
        }

    }

    @Override
    public final void a(int position) {

    }

    @Override
    public final void a(int state, float positionOffset) {

    }
}
