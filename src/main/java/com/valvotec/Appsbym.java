/*
 * Main screen that wires three buttons to their click listeners and puts an interstitial ad in
 * front of leaving with the back key. onCreate starts loading the ad. onBackPressed shows the ad
 * when it has loaded. When the ad closes, the listener's onAdClosed sets exitAllowed and calls
 * onBackPressed again, and that second pass reaches the default back handling. If the ad has not
 * loaded, the back press exits at once.
 */
package com.valvotec;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Appsbym extends Activity {

	private Button tastyButton;
	private Button quoteButton;
	private Button whoButton;

	/** The interstitial ad. */
	private InterstitialAd interstitialAd;

	/**
	 * Set true when the ad has not loaded or has just closed; only then does onBackPressed let the
	 * activity leave.
	 */
	Boolean exitAllowed = false;

	@Override
	public void onBackPressed() {

		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.e("AppsbyM", "Ad not loaded yet - requested to display");
			exitAllowed = true;
		}
		if (exitAllowed)
			super.onBackPressed();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.appsbym);

		tastyButton = (Button) super.findViewById(R.id.gettasty);
		tastyButton.setOnClickListener(new TastyClickListener(Appsbym.this));

		quoteButton = (Button) super.findViewById(R.id.getquoteit);
		quoteButton.setOnClickListener(new QuoteClickListener(Appsbym.this));

		whoButton = (Button) super.findViewById(R.id.getwhoslooking);
		whoButton.setOnClickListener(new WhoClickListener(Appsbym.this));

		// Interstitial
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		exitAllowed = false;

		interstitialAd.setAdListener(new AdListener() {

			// ad loaded event
			public void onAdLoaded() {
				Log.e("Info", "MA am loaded and ready");
			}

			public void onAdClosed() {
				exitAllowed = true;
				onBackPressed();
			}

		});

		AdRequest adRequest = new AdRequest.Builder().build();

		// Load the interstitial ad.
		interstitialAd.loadAd(adRequest);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

}
