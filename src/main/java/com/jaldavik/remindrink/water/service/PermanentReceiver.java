/*
 * Logs each broadcast it receives, adding the intent's action and data string when an intent is
 * present; it changes no state.
 */
package com.jaldavik.remindrink.water.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PermanentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(PermanentReceiver.class.getSimpleName(), "Robin: onReceive");
        // The null check guards only the detail log; the first log line always runs.
        if (intent != null) {
            Log.d(PermanentReceiver.class.getSimpleName(),
                    new StringBuilder().append("Robin: ").append("onReceive(), intent action = " + intent.getAction() +
                            ", dataString = " + intent.getDataString()).toString());
        }
    }
}
