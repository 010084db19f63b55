/*
 * Runnable that turns an ad instance into an ad entity, registers that entity with the owner's
 * controller, reports a load event, and then hands the entity to owner.a_4 in two calls. The
 * banner or interstitial branch is chosen once from instance.a(). That choice sets the
 * controller's ad type and also decides which listener type owner is cast to, so owner must
 * implement the interface for that branch.
 */
package com.ixnelor.nextlauncherpro.ads;

import com.ironsource.sdk.a_2;
import com.ironsource.sdk.b_2;

import java.util.HashMap;
import java.util.Map;

public final class InstanceLoadTask implements Runnable {

    public com.ironsource.sdk.d.b owner;
    public b_2 instance;
    public Map extras;

    public InstanceLoadTask(com.ironsource.sdk.d.b owner, b_2 instance, Map extras) {
        this.owner = owner;
        this.instance = instance;
        this.extras = extras;
    }

    @Override
    public final void run() {
        com.ironsource.sdk.g.d_2.e_2 adType;
        if (instance.a()) {
            adType = com.ironsource.sdk.g.d_2.e_2.Banner;
        } else {
            adType = com.ironsource.sdk.g.d_2.e_2.Interstitial;
        }
        com.ironsource.sdk.controller.j controller = owner.e;

        String instanceId = instance.b;
        String instanceName = instance.c;

        // Every value in this map is a string: booleans go through Boolean.toString and sizes
        // through Integer.toString.
        HashMap<String, String> adEntityParams = new HashMap<>();
        adEntityParams.put("instanceId", instance.b);
        adEntityParams.put("instanceName", instance.c);
        adEntityParams.put("rewarded", Boolean.toString(instance.a));
        adEntityParams.put("inAppBidding", Boolean.toString(instance.d));
        adEntityParams.put("apiVersion", "2");
        a_2 adSize = instance.e;
        // A null size still produces all three keys, with width and height set to "0" and an empty
        // label.
        adEntityParams.put("width", (adSize != null) ? Integer.toString(adSize.a) : "0");
        adEntityParams.put("height", (adSize != null) ? Integer.toString(adSize.b) : "0");
        adEntityParams.put("label", (adSize != null) ? adSize.c : "");
        adEntityParams.put("isBanner", Boolean.toString(instance.a()));
        // The extra entries are merged last, so any key they share with the standard entries above
        // replaces the standard value.
        if (instance.f != null) {
            adEntityParams.putAll(instance.f);
        }

        com.ironsource.sdk.g.c_2 adEntity = new com.ironsource.sdk.g.c_2(instanceId, instanceName, adEntityParams, instance.g);

        // Register the instance with the controller, then report the load event
        controller.a(adType, instanceId, adEntity);
        com.ironsource.sdk.a.a eventBuilder = new com.ironsource.sdk.a.a();
        com.ironsource.sdk.a.a eventData =
                eventBuilder.a("isbiddinginstance", instance.d).
                        a("demandsourcename", instance.c).
                        a("producttype", com.ironsource.sdk.d_2.a(instance));

        eventData.a("custom_c",
                com.ironsource.sdk.service.a.c(instance.b));
        com.ironsource.sdk.a.d_2.a(com.ironsource.sdk.a.f_2.g,
                eventBuilder.a);

        if (adType == com.ironsource.sdk.g.d_2.e_2.Banner) {
            owner.a_4.a(owner.c, owner.d, adEntity, (com.ironsource.sdk.j.a.b) owner);
            // Both branches set the flag between the two owner.a_4 calls, so it is already true
            // when the second call runs.
            instance.h = true;
            owner.a_4.a(adEntity, extras, (com.ironsource.sdk.j.a.b) owner);

        } else {
            owner.a_4.a(owner.c, owner.d, adEntity, (com.ironsource.sdk.j.a.c_2) owner);
            instance.h = true;
            owner.a_4.a(adEntity, extras, (com.ironsource.sdk.j.a.c_2) owner);
        }
    }
}
