// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk.a;

import java.util.HashMap;
import java.util.Map;

/** Builds the data of one event. */
public class a {

    public final Map<String, Object> a = new HashMap<>();

    public a a(String key, Object value) {
        a.put(key, value);
        return this;
    }
}
