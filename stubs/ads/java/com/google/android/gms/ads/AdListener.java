// Stand-in for Google Mobile Ads' AdListener: the stand-in ads never call it.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
