// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk.d;

import com.ironsource.sdk.g.c_2;

import java.util.Map;

/** Inits and loads ad entities; this stand-in loads nothing. */
public class a {

    public void a(String appKey, String userId, c_2 adEntity, com.ironsource.sdk.j.a.b listener) {
    }

    public void a(String appKey, String userId, c_2 adEntity, com.ironsource.sdk.j.a.c_2 listener) {
    }

    public void a(c_2 adEntity, Map extras, com.ironsource.sdk.j.a.b listener) {
    }

    public void a(c_2 adEntity, Map extras, com.ironsource.sdk.j.a.c_2 listener) {
    }
}
