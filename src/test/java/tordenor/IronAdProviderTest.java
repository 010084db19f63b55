/*
 * Checks what creating IronAdProvider does. It hands the application to IronSourceManager, whose
 * preferences are the "IronSource" shared preferences file, and it registers an
 * IronSourceManager.LifecycleListener only while tracking is enabled. Listeners are counted by
 * reading the Application's private callback list through reflection, against a baseline taken
 * first. The provider is created twice, first with tracking_enabled set to false and then with
 * that key removed.
 */
package tordenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnelor.nextlauncherpro.ads.IronSourceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IronAdProviderTest {

    /**
     * Reads a private framework field, so the count depends on the Application keeping its
     * callbacks in a list named mActivityLifecycleCallbacks.
     */
    private static int lifecycleListeners(Application application) {
        int count = 0;
        for (Object callback : (List<?>) ReflectionHelpers.getField(application, "mActivityLifecycleCallbacks")) {
            if (callback instanceof IronSourceManager.LifecycleListener) count++;
        }
        return count;
    }

    @Test
    public void startUpStoresTheApplicationAndRegistersTheListenerOnlyWhenTracking() {
        Application application = RuntimeEnvironment.getApplication();
        // commit writes before it returns, so the provider sees tracking off when it is created.
        application.getSharedPreferences("IronSource", 0).edit().putBoolean("tracking_enabled", false).commit();
        // A baseline, because the application may already hold listeners.
        int before = lifecycleListeners(application);

        Robolectric.buildContentProvider(IronAdProvider.class).create();

        assertSame(application, IronSourceManager.getApplication());
        IronSourceManager.preferences.edit().putString("probe", "x").commit();
        // A value written through IronSourceManager.preferences shows up in the "IronSource" file,
        // so both name the same preferences.
        assertEquals("x", application.getSharedPreferences("IronSource", 0).getString("probe", null));
        assertEquals(before, lifecycleListeners(application));

        // With the key gone, tracking counts as enabled, so the second create adds exactly one
        // listener.
        IronSourceManager.preferences.edit().remove("tracking_enabled").commit();
        Robolectric.buildContentProvider(IronAdProvider.class).create();
        assertTrue(IronSourceManager.isTrackingEnabled());
        assertEquals(before + 1, lifecycleListeners(application));
    }
}
