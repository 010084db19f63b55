// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk.a;

import java.util.Map;

/** Reports events; this stand-in sends them nowhere. */
public final class d_2 {

    private d_2() {
    }

    public static void a(f_2 event, Map<String, Object> data) {
    }
}
