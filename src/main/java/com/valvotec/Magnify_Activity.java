/*
 * Main screen. onCreate inflates the layout, creates a TorchController for this activity and wires
 * the magnify and torch buttons to their listeners. It then initializes the Mobile Ads SDK, loads
 * a banner and checks permissions.
 */
package com.valvotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class Magnify_Activity extends Activity {

    private Button magnifyButton;// activity  magnify_activity xml

    ToggleButton lightButton;// activity  magnify_activity xml

    private AdView adView;// activity magnify_activity xml

    /**
     * Created in onCreate; it is package-private, so other classes in the package can reach it
     * through the activity.
     */
    TorchController flashlight;

    // Opens the Camera2 screen on API 24 and later, the legacy camera screen otherwise
    static void startCameraActivity(Magnify_Activity activity) {
        activity.startActivity(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new Intent(activity, CamVer2_Activity.class)
                : new Intent(activity, CamVer1_Activity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magnify_activity);
        flashlight = new TorchController(Magnify_Activity.this);
        magnifyButton =(Button)findViewById(R.id.btn_magnify);
        // The magnify button gets LightToggleListener and the torch button gets
        // LightStateListener, and both are given this activity.
        magnifyButton.setOnClickListener(new LightToggleListener(this));

        lightButton = (ToggleButton) findViewById(R.id.btn_torch);
        lightButton.setOnClickListener(new LightStateListener(this));

        // Mobile Ads is initialized with the app ID before the banner request below.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        adView = (AdView)findViewById(R.id.ad);
        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerAdRequest);

        // The permission check runs last, after the banner request has been sent.
        PermissionUtils.checkPermissions(this);

    }
}
