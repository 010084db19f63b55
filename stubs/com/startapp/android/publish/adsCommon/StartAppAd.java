// Stand-in for the StartApp SDK: it shows no ad and reaches no network.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Empty bodies here, whereas the StartApp SDK shows or disables ads.
 */
public final class StartAppAd {

    private StartAppAd() {
    }

    public static void disableSplash() {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }

    public static void showAd(Context context) {
    }
}
