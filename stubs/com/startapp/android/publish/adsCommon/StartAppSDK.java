// Stand-in for the StartApp SDK: it shows no ad and reaches no network.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    /**
     * Ignores every argument, whereas the StartApp SDK initialises itself with appId.
     */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
