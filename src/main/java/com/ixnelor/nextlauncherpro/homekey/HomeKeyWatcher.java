package com.ixnelor.nextlauncherpro.homekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Reports home and recent-apps presses by watching the broadcast that closes system dialogs.
 */
public class HomeKeyWatcher {

    private Context appContext;

    private IntentFilter dialogFilter;
    private SystemDialogReceiver receiver;

    private HomeKeyListener listener;

    private boolean registered;

    public HomeKeyWatcher(Context appContext) {
        this.appContext = appContext;

        dialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }


    public void setListener(HomeKeyListener listener) {
        this.listener = listener;

        // The receiver reads the listener field, so one receiver serves every listener set.
        if (receiver == null) {
            receiver = new SystemDialogReceiver();
        }
    }


    /**
     * Does nothing until setListener has run, because the receiver is only created there, or
     * while the receiver is already registered.
     */
    public void register() {
        if(receiver != null && !registered) {
            appContext.registerReceiver(receiver, dialogFilter);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            appContext.unregisterReceiver(receiver);
            registered = false;
        }
    }


    class SystemDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // the "reason" extra tells which key closed the system dialogs
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason extra are ignored.
                if (reason != null) {
                    Log.e("hg","action:"+action+",reason:"+reason);
                    if(listener != null) {
                        // Any reason other than "homekey" or "recentapps" is dropped without a
                        // callback.
                        if (reason.equals("homekey")) {
                            listener.onHomeKey();
                        }
                        else if(reason.equals("recentapps")) {
                            listener.onRecentAppsKey();
                        }
                    }
                }
            }
        }
    }

}
