// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk;

public final class d_2 {

    private d_2() {
    }

    /** The product type that an instance's events are reported under. */
    public static String a(b_2 instance) {
        return instance.a() ? "Banner" : instance.a ? "RewardedVideo" : "Interstitial";
    }
}
