package com.valvotec;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.valvotec.viewer.TouchImageView;
import com.valvotec.viewer.VersionUtils;

/**
 * Detail page for one image; the bitmap is loaded off the UI thread by ImageLoadTask.
 */
public final class ImageDetailFragment extends Fragment {
    private String imageData;
    private TouchImageView imageView;
    Context context;
    protected AdView adView;



    /**
     * The image data travels under "extra_image_data", and the onCreate(Bundle) override reads that same
     * key, so the two strings must stay identical.
     */
    public static ImageDetailFragment newInstance(final String imageData) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("extra_image_data", imageData);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // inflate and locate the main ImageView
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);

        adView = (AdView) v.findViewById(R.id.addetail);
        // The ad starts GONE so it takes no layout space.
        adView.setVisibility(View.GONE);

        imageView = (TouchImageView)  v.findViewById(R.id.imageView);
        return v;
    }

    /**
     * Reads the image data passed in through {@link ImageDetailFragment#newInstance(String)}.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageData = getArguments() != null ? getArguments().getString("extra_image_data") : null;
        context = getActivity();

    }

    /**
     * Starts loading the image and forwards image clicks to the host when it listens for them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ImageLoadTask imageloadtask = new ImageLoadTask(ImageDetailFragment.this, imageView);
        imageloadtask.execute(imageData);

        // Clicks are forwarded only when getActivity() implements View.OnClickListener and on Honeycomb or
        // later; otherwise tapping the image does nothing here.
        if (View.OnClickListener.class.isInstance(getActivity()) && VersionUtils.isHoneycombOrLater()) {
            imageView.setOnClickListener((View.OnClickListener) getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // imageView is assigned only when the view is inflated, hence the null check; clearing the
        // drawable drops the view's reference to the loaded bitmap.
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
