// Stand-in for an internal class of the ironSource SDK, under the name the shipped SDK gives it:
// it shows no ad and reaches no network.
package com.ironsource.sdk.controller;

import com.ironsource.sdk.g.c_2;
import com.ironsource.sdk.g.d_2;

import java.util.HashMap;
import java.util.Map;

/** Keeps the ad entities registered with it, by type and instance id. */
public class j {

    public final Map<d_2.e_2, Map<String, c_2>> entities = new HashMap<>();

    public void a(d_2.e_2 type, String instanceId, c_2 adEntity) {
        Map<String, c_2> ofType = entities.get(type);
        if (ofType == null) {
            ofType = new HashMap<>();
            entities.put(type, ofType);
        }
        ofType.put(instanceId, adEntity);
    }
}
