// Stand-in for the Google Mobile Ads SDK (not served by the package registries); it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner view, inflatable from a layout; it only records the load it was asked for. */
public class AdView extends View {
    public AdRequest lastRequest;
    public int loadCount;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only records and counts the request, whereas the SDK's AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
        lastRequest = request;
        loadCount++;
    }
}
