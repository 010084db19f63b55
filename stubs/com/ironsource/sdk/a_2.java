// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk;

/** A banner size: width a, height b, label c. */
public class a_2 {

    public final int a;
    public final int b;
    public final String c;

    public a_2(int a, int b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
