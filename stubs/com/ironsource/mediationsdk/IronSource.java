// Stand-in for the ironSource mediation SDK: it shows no ad and reaches no network.
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {

    private IronSource() {
    }

    /** The two kinds of ad that the app shows. */
    public enum AD_UNIT {
        /**
         * The SDK's enum also has rewarded video and offerwall.
         */
        BANNER, INTERSTITIAL
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
