/*
 * Holds the single interstitial ad that activities share and builds banner ads on request. An
 * activity must call initFullpage before showFullpage, because showFullpage reads the ad field
 * that only initFullpage sets. After each close the same interstitial loads a fresh request, so
 * the next showFullpage call can display it again.
 */
package com.calbetia.background.changer;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Application class
 */

public class MApplication extends Application {

    private InterstitialAd mInterstitialAd;

    public void onCreate() {

        super.onCreate();
    }

    /**
     * Each call replaces any earlier interstitial with a new one that starts loading right away.
     */
    void initFullpage(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.fullpage_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // Reloading on close keeps an ad ready for the next show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    public void showFullpage() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    void initBannerAd(Activity activity, View v) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner_id));
        // When a view is passed, the container is looked up inside that view; otherwise it is
        // looked up in the activity's layout.
        ViewGroup adContainer = null;
        if (v != null) {
            adContainer = v.findViewById(R.id.adView);
        } else {
            adContainer = activity.findViewById(R.id.adView);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adContainer.addView(adView);
        adView.loadAd(adRequest);
    }

}
