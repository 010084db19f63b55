// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk;

import java.util.Map;

/** One ad instance: id, name, flags, size and extra parameters. */
public class b_2 {

    public final String b;
    public final String c;
    public boolean a;
    public boolean d;
    public a_2 e;
    public Map<String, String> f;
    public com.ironsource.sdk.j.a_2 g;
    public boolean h;
    private final boolean banner;

    public b_2(String b, String c, boolean banner) {
        this.b = b;
        this.c = c;
        this.banner = banner;
    }

    /** True for a banner instance. */
    public boolean a() {
        return banner;
    }
}
