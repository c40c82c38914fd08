/*
 * Wraps the mobile ads SDK behind static calls: loadInterstitial creates and requests the shared
 * full-screen ad, showInterstitial displays it only once it has loaded, and loadBanner requests an
 * ad for a given banner view.
 */
package cyveto.bomberking;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import mairen.studio.bomber.king.bomberking.R;

public class AdManager {
    /**
     * Shared by both interstitial methods; it stays null until loadInterstitial creates one, and
     * each later load replaces it.
     */
    static InterstitialAd interstitial = null;

    public static void showInterstitial()
    {
        try
        {
            if (interstitial.isLoaded())
            {
                interstitial.show();
            }
        }catch (Exception e){}
    }

    public static void loadInterstitial(Context c)
    {
        try {
            interstitial = new InterstitialAd(c);
            interstitial.setAdUnitId(c.getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }catch (Exception e){}
    }

    public static void loadBanner(AdView mAdView)
    {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception e){}
    }

}
