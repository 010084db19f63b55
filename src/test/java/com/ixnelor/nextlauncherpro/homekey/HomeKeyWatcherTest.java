/*
 * Checks HomeKeyWatcher as a receiver of ACTION_CLOSE_SYSTEM_DIALOGS. The broadcast's "reason"
 * extra picks which HomeKeyListener callback runs, and setListener, register and unregister decide
 * who hears it. Each callback appends a word to a StringBuilder, so the final string shows both
 * which calls ran and in what order.
 */
package com.ixnelor.nextlauncherpro.homekey;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyWatcherTest {

    @Test
    public void closeSystemDialogsBroadcastIsToldByReason() {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder heard = new StringBuilder();
        HomeKeyWatcher watcher = new HomeKeyWatcher(context);
        watcher.setListener(new HomeKeyListener() {
            @Override public void onHomeKey() { heard.append("home "); }
            @Override public void onRecentAppsKey() { heard.append("recent "); }
        });
        watcher.register();

        // "voiceinteraction" and a broadcast with no reason extra must reach neither callback, so
        // only the first two reasons add words.
        for (String reason : new String[] {"homekey", "recentapps", "voiceinteraction", null}) {
            Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            if (reason != null) intent.putExtra("reason", reason);
            context.sendBroadcast(intent);
        }
        // Broadcasts are delivered on the main looper, so nothing is heard until that looper is
        // idled.
        ShadowLooper.idleMainLooper();

        assertEquals("home recent ", heard.toString());
    }

    @Test
    public void aNewListenerReplacesTheOldOneAndUnregisterEndsTheCalls() {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder heard = new StringBuilder();
        HomeKeyWatcher watcher = new HomeKeyWatcher(context);
        // Each pass sets a listener and registers again, so calling register twice on the same
        // watcher is exercised.
        for (String name : new String[] {"first ", "second "}) {
            watcher.setListener(new HomeKeyListener() {
                @Override public void onHomeKey() { heard.append(name); }
                @Override public void onRecentAppsKey() { }
            });
            watcher.register();
        }
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        context.sendBroadcast(home);
        ShadowLooper.idleMainLooper();
        // A single "second " proves the first listener was replaced and that the double register
        // did not deliver the broadcast twice.
        assertEquals("second ", heard.toString());

        watcher.unregister();
        context.sendBroadcast(home);
        ShadowLooper.idleMainLooper();
        // The unchanged text shows that no callback ran after unregister.
        assertEquals("second ", heard.toString());
    }
}
