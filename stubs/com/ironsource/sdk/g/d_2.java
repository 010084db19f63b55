// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk.g;

public final class d_2 {

    private d_2() {
    }

    /** The ad types. */
    public enum e_2 {
        Banner, Interstitial
    }
}
