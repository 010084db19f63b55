// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk.j.a;

/** Listener for interstitial ads. */
public interface c_2 {
}
