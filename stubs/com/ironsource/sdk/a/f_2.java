// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk.a;

/** Event names. */
public enum f_2 {
    g
}
