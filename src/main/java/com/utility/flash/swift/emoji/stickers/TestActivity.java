/*
 * Screen that shows a title and forces the soft keyboard open for text entry. At start it shows a
 * banner ad when a network is active, or hides the banner otherwise. It also starts loading a
 * full-screen interstitial. On back press the screen closes, and the interstitial is shown if it
 * finished loading, after which a new one is requested.
 */
package com.utility.flash.swift.emoji.stickers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class TestActivity extends AppCompatActivity {
    TextView titleView;
    InterstitialAd interstitialAd;
    AdView adView;


    /**
     * Makes the view visible before the request so the ad has space once it arrives. It is called
     * only when a network was found.
     */
    private void loadBannerAd() {
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Returns true when an active network is connected or in the middle of connecting, and false
     * when no active network exists.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    // Shows the interstitial if it is ready, then prepares a fresh one
    public void loadInterstitialAd() {
        // If loading has not finished, nothing is shown on this call, and the pending ad is
        // dropped by the replacement below.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // A fresh interstitial replaces the field every time, whether or not the previous one was
        // shown.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, which by default finishes this activity, so any ad
        // appears as the screen closes.
        loadInterstitialAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_activity);

        adView = (AdView) findViewById(R.id.adView);
        if (isNetworkAvailable()) {
            loadBannerAd();
        } else {
            adView.setVisibility(View.GONE);
        }

        // Loading starts here so the ad has time to become ready before the first back press.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);


        titleView = (TextView) findViewById(R.id.txt_themeslist_name);
        // The title is read from a static field on ThemesListFragment, so it shows whatever value
        // was set there last.
        titleView.setText(ThemesListFragment.selectedTheme);

        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard as soon as the screen is created, even before any field
        // is tapped.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }
}
