// Stand-in for the Google Mobile Ads SDK: it shows no ad and reaches no network.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Carries no width or height, unlike the SDK's smart-banner size.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
