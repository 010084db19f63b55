// Stand-in for the Google Mobile Ads SDK's interstitial: it shows no ad and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Only remembers that a load was asked for. */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    /**
     * True right after loadAd here; in the SDK, only once an ad has arrived.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows nothing; like a real interstitial it must be loaded again before the next show. */
    public void show() {
        loaded = false;
    }
}
