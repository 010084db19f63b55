// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk.g;

import java.util.Map;

/** The ad entity that is registered and loaded for one instance. */
public class c_2 {

    public final String id;
    public final String name;
    public final Map<String, String> params;
    public final com.ironsource.sdk.j.a_2 config;

    public c_2(String id, String name, Map<String, String> params, com.ironsource.sdk.j.a_2 config) {
        this.id = id;
        this.name = name;
        this.params = params;
        this.config = config;
    }
}
