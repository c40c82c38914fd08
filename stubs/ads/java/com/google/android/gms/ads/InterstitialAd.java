// Stand-in for the Google Mobile Ads SDK (not served by the package registries); it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

/** Records what was asked; isLoaded() is true only once a load was asked for. */
public class InterstitialAd {
    /** The latest instance made, so tests can find it. */
    public static InterstitialAd last;

    private String adUnitId;
    public AdRequest lastRequest;
    public int showCount;

    public InterstitialAd(Context context) {
        last = this;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    /**
     * True once loadAd was called; in the SDK, only after an ad arrives.
     */
    public boolean isLoaded() {
        return lastRequest != null;
    }

    public void show() {
        showCount++;
    }
}
