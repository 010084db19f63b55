/*
 * Callbacks that HomeKeyWatcher fires for the home and recent-apps keys.
 */
package com.ixnelor.nextlauncherpro.homekey;

public interface HomeKeyListener {

    void onHomeKey();

    void onRecentAppsKey();
}
