/*
 * Runs InstanceLoadTask against an owner whose loader is swapped for a recorder, then checks the
 * order of calls, the shared ad entity and its parameters for one banner and one interstitial
 * instance. The recorder logs which overload ran and the value of instance.h at that moment. The
 * expected lists show h false during init and true by the load, so the task sets it between the
 * two calls. Every entity passed in is also collected, so the test can check that init, load and
 * the owner's registry all share the same object.
 */
package com.ixnelor.nextlauncherpro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ironsource.sdk.a_2;
import com.ironsource.sdk.b_2;
import com.ironsource.sdk.g.c_2;
import com.ironsource.sdk.g.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class InstanceLoadTaskTest {

    /** Logs each call of the owner's loader with the listener kind and instance.h at that moment. */
    private static List<String> run(com.ironsource.sdk.d.b owner, b_2 instance, Map extras, List<c_2> entities) {
        List<String> calls = new ArrayList<>();
        // The overloads differ by listener type: the b listener marks banner calls and the c_2
        // listener marks interstitial ones.
        owner.a_4 = new com.ironsource.sdk.d.a() {
            @Override public void a(String appKey, String userId, c_2 adEntity, com.ironsource.sdk.j.a.b listener) {
                calls.add("init banner " + appKey + " " + userId + " h=" + instance.h);
                entities.add(adEntity);
            }
            @Override public void a(String appKey, String userId, c_2 adEntity, com.ironsource.sdk.j.a.c_2 listener) {
                calls.add("init interstitial " + appKey + " " + userId + " h=" + instance.h);
                entities.add(adEntity);
            }
            @Override public void a(c_2 adEntity, Map loadExtras, com.ironsource.sdk.j.a.b listener) {
                calls.add("load banner " + loadExtras + " h=" + instance.h);
                entities.add(adEntity);
            }
            @Override public void a(c_2 adEntity, Map loadExtras, com.ironsource.sdk.j.a.c_2 listener) {
                calls.add("load interstitial " + loadExtras + " h=" + instance.h);
                entities.add(adEntity);
            }
        };
        // run is called directly on the calling thread, so every call is logged by the time it
        // returns.
        new InstanceLoadTask(owner, instance, extras).run();
        return calls;
    }

    @Test
    public void bannerAndInterstitialAreRegisteredThenInitedAndLoaded() {
        com.ironsource.sdk.d.b owner = new com.ironsource.sdk.d.b();
        owner.c = "key";
        owner.d = "user";
        Map<String, String> extras = Collections.singletonMap("k", "v");

        b_2 banner = new b_2("7", "bannerDemand", true);
        // The size set in e reaches the entity as the width, height and label strings in the
        // expected map.
        banner.e = new a_2(320, 50, "BANNER");
        banner.d = true;
        List<c_2> bannerEntities = new ArrayList<>();
        assertEquals(List.of("init banner key user h=false", "load banner {k=v} h=true"),
                run(owner, banner, extras, bannerEntities));
        c_2 bannerEntity = bannerEntities.get(0);
        assertSame(bannerEntity, bannerEntities.get(1));
        // The owner's registry, keyed by ad type and then by instance id, holds the same entity
        // the loader received.
        assertSame(bannerEntity, owner.e.entities.get(d_2.e_2.Banner).get("7"));
        Map<String, String> expected = new HashMap<>();
        expected.put("instanceId", "7");
        expected.put("instanceName", "bannerDemand");
        expected.put("rewarded", "false");
        expected.put("inAppBidding", "true");
        expected.put("apiVersion", "2");
        expected.put("width", "320");
        expected.put("height", "50");
        expected.put("label", "BANNER");
        expected.put("isBanner", "true");
        assertEquals(expected, bannerEntity.params);

        // With no size set, the entity falls back to width and height "0", an empty label and
        // isBanner "false".
        b_2 interstitial = new b_2("8", "fullDemand", false);
        // f supplies apiVersion "1", which replaces the "2" the banner entity carries.
        interstitial.f = Collections.singletonMap("apiVersion", "1");
        List<c_2> interstitialEntities = new ArrayList<>();
        assertEquals(List.of("init interstitial key user h=false", "load interstitial {k=v} h=true"),
                run(owner, interstitial, extras, interstitialEntities));
        c_2 interstitialEntity = interstitialEntities.get(0);
        assertSame(interstitialEntity, owner.e.entities.get(d_2.e_2.Interstitial).get("8"));
        assertEquals("8", interstitialEntity.id);
        assertEquals("fullDemand", interstitialEntity.name);
        assertEquals("1", interstitialEntity.params.get("apiVersion"));
        assertEquals("0", interstitialEntity.params.get("width"));
        assertEquals("0", interstitialEntity.params.get("height"));
        assertEquals("", interstitialEntity.params.get("label"));
        assertEquals("false", interstitialEntity.params.get("isBanner"));
    }
}
