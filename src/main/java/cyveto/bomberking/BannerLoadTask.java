/*
 * Runnable, posted from onCreate, that looks up the layout's banner view on the activity and
 * passes it to AdManager.loadBanner, dropping any exception.
 */
package cyveto.bomberking;

import com.google.android.gms.ads.AdView;

import mairen.studio.bomber.king.bomberking.R;

class BannerLoadTask implements Runnable {

    final BombMainActivity activity;

    BannerLoadTask(BombMainActivity activity) {
        this.activity = activity;
    }

    public void run()
    {
        try
        {
            AdView mAdView = activity.findViewById(R.id.adView);
            AdManager.loadBanner(mAdView);
        }catch (Exception e){}
    }

}
