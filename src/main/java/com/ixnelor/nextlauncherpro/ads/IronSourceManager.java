/*
 * Keeps process-wide ad state in static fields: the Application, reached through a delegate that
 * throws until its value is set, and the SharedPreferences that decide tracking. getApplication
 * and isTrackingEnabled both read state that must be assigned first, so calling either before
 * start-up has set it fails. LifecycleListener forwards only resume and pause of each activity to
 * IronSource and ignores every other callback.
 */
package com.ixnelor.nextlauncherpro.ads;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ironsource.mediationsdk.IronSource;

/**
 * Holds the Application and the "IronSource" preferences that tordenor.IronAdProvider sets at
 * start-up, and keeps ironSource told of each activity's resume and pause.
 */
public final class IronSourceManager {

    public static final DelegatedProperty[] PROPERTIES = {new DelegatedProperty("application")};
    /**
     * Typed as the interface, so the owner must cast it to ApplicationPropertyDelegate to assign
     * the Application.
     */
    public static final PropertyDelegate applicationDelegate = new ApplicationPropertyDelegate();
    /**
     * Null until assigned; isTrackingEnabled throws NullPointerException if called before then.
     */
    public static SharedPreferences preferences;

    private IronSourceManager() {
    }

    public static Application getApplication() {
        return (Application) applicationDelegate.getValue(PROPERTIES[0]);
    }

    /** On unless the "IronSource" preferences turn it off. */
    public static boolean isTrackingEnabled() {
        return preferences.getBoolean("tracking_enabled", true);
    }

    public static final class LifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            IronSource.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            IronSource.onPause(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
