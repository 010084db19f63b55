// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk.j;

/** An instance's adapter configuration, handed on with the ad entity. */
public class a_2 {
}
