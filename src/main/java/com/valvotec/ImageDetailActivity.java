/*
 * Full-screen pager over the saved images. onCreate and onResume fill the static images list from
 * ImageScanner, and ImagePagerAdapter and PagePageChangeListener read that same list. The share
 * menu, page changes and onClick rebuild an ACTION_SEND intent for the current page through
 * FileProvider, and onClick also toggles the action bar. The delete action opens
 * DeleteConfirmDialog with this activity as listener; onDeleteConfirmed removes the file and its
 * list entry and closes the screen once the list is empty. Back presses show the interstitial ad
 * if it has loaded.
 */
package com.valvotec;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import com.valvotec.viewer.ImageScanner;
import com.valvotec.viewer.VersionUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the saved images in a pager with share and delete actions.
 */
public class ImageDetailActivity extends FragmentActivity implements View.OnClickListener,DeleteConfirmListener {

    /**
     * Last intent built by createShareIntent; it is returned unchanged when the list is empty, so
     * it is null until the first build.
     */
    private Intent shareIntent;
    public String selectedPath ;
    /**
     * Holds image paths as Strings, cast on each read. It is static so the adapter and page
     * listener can read it, and it is replaced wholesale in onCreate and onResume.
     */
    public static ArrayList images = new ArrayList();
    private ImageScanner imageScanner;
    android.app.ActionBar actionBar;
    private ImagePagerAdapter adapter;
    private ViewPager pager;
    /**
     * Null until onCreateOptionsMenu runs; until then updateShareIntent changes nothing.
     */
    private ShareActionProvider mShareActionProvider;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private android.support.v4.app.DialogFragment deleteDialog;

    // Call to update the share intent
    private void updateShareIntent(Intent sIntent) {
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(sIntent);
        }
    }

    /**
     * Static bridge that lets PagePageChangeListener reach the private updateShareIntent.
     */
    static void applyShareIntent(ImageDetailActivity activity, Intent sIntent) {
        activity.updateShareIntent(sIntent);
    }


    /**
     * Builds an ACTION_SEND intent for the image at the index from pager.getCurrentItem(), through the
     * FileProvider authority com.valvotec.fileprovider. With no images it returns the last built
     * intent, or null if none was built.
     */
    final Intent createShareIntent() {

        if(images.size()>0) {
            // The current pager position picks the path; for example, page 2 shares the third
            // entry of images.
            File imgFile  = new File((String) images.get(pager.getCurrentItem()));
            // FileProvider turns the file into a content URI under this authority, which must
            // match a provider declared for the app.
            Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), "com.valvotec.fileprovider",imgFile );

        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        }
        return shareIntent;
    }


    @Override
    public void onDeleteConfirmed() {
        // Read before the removal, so the entry deleted is the page now showing.
        int currentIndex = pager.getCurrentItem();

          if(images.size() > 0){
                File f = new File((String)images.get(currentIndex));
                // The list entry is removed whatever delete returns.
                f.delete();
                 images.remove(currentIndex);
              // finish only schedules closing, so when the last image goes the adapter update and
              // the toast below still run.
              if (images.size() == 0) {
                  finish();
              }
        } else {
                  finish();
        }
        // Makes the adapter recount the list and rebuild its pages without the removed image.
        adapter.notifyDataSetChanged();
         int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(this,R.string.file_deleted_complete_toast,duration);
                 toast.show();
    }


    @Override
    public void onBackPressed() {
        String logText = "Ad not loaded yet - requested to display";
        // The ad appears only once loading has finished; the back press goes ahead either way.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            logText = "Active Subscription Ad not displayed";
        }
        Log.e("ImageDetailActivity", logText);
        super.onBackPressed();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View arg0 ) {

        if (images.size()> 0){
            updateShareIntent(createShareIntent());
        }
        if(!actionBar.isShowing()) {
            actionBar.show();
        }else{
            actionBar.hide();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        com.google.android.gms.ads.AdRequest interAdRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.loadAd(interAdRequest);
        imageScanner = new ImageScanner(this);
        images = imageScanner.getImages();
        adapter = new ImagePagerAdapter(this,getSupportFragmentManager(), images.size());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setPageMargin((int) getResources().getDimension(R.dimen.image_detail_pager_margin));
        pager.setOffscreenPageLimit(2);

        if (VersionUtils.isHoneycombOrLater()) {
            actionBar = getActionBar();

            actionBar.setDisplayShowTitleEnabled(true);

            actionBar.setDisplayHomeAsUpEnabled(false);  //up button
            actionBar.show();
            // The page listener that refreshes the share intent is attached only on this branch as
            // well.
            pager.setOnPageChangeListener(new PagePageChangeListener(this));
        }

        // Set the current item based on the extra passed in to this activity
        final int extraCurrentItem = getIntent().getIntExtra("extra_image", -1);
        // -1 is the default when no extra_image was passed, so the pager then stays on page 0.
        if (extraCurrentItem != -1) {
            pager.setCurrentItem(extraCurrentItem);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate our menu from the resources by using the menu inflater.
        getMenuInflater().inflate(R.menu.image_menu, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        mShareActionProvider = (ShareActionProvider)shareItem.getActionProvider();
        // createShareIntent may return null here when the list is empty and nothing has been built
        // yet.
        mShareActionProvider.setShareIntent(createShareIntent());
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // Null when no parent activity is declared in the manifest, which makes Up throw
            // below.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent == null) {
                throw new IllegalArgumentException("Activity "+ getClass().getSimpleName() + " does not have a parent activity name specified. (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data>  element in your manifest?)");
            }
            // Jelly Bean and later use navigateUpTo; older versions start the parent with
            // CLEAR_TOP and finish this screen.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
                navigateUpTo(upIntent);
            } else {
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Navigate up to the closest parent
                startActivity(upIntent);
                finish();
            }
            return true;
        }
        if (item.getItemId() == R.id.delete_file) {
            String msg = "1 item will be deleted";
            if(images.size()>0){
                // showDialog stores this activity as the static listener that the OK button will
                // call.
                deleteDialog = DeleteConfirmDialog.showDialog(this, msg);
                deleteDialog.show(getSupportFragmentManager(), DeleteConfirmDialog.deleteDialogTag);
            }else {
                Toast.makeText(this, "EasyMagnifier is empty.", Toast.LENGTH_LONG).show();
            }
            return true;
        }
        if (item.getItemId() == R.id.menu_item_share) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    };

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog keeps its listener in a static field, so this instance registers again on
        // each resume.
        DeleteConfirmDialog.setListener(this);
        // Rescans, so images added or removed while paused show up once the adapter rebuilds.
        images = imageScanner.getImages();
        adapter.notifyDataSetChanged();
    }
}
