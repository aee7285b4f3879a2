/*
 * Handles an install broadcast by first passing it to Adjust's referrer receiver, then saving its
 * "referrer" extra into the private "my_prefs" preferences, where ReferrerAccessor reads it.
 */
package com.syrobex.jewelbay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        new AdjustReferrerReceiver().onReceive(context, intent);

        String referrerString = intent.getExtras().getString("referrer");
        Log.d("InstallReceiver", "Intent received");
        Log.d("InstallReceiver", "ReferrerString = " + referrerString);

        if(referrerString != null) {

            SharedPreferences prefs = context.getSharedPreferences("my_prefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("referrer", referrerString);
            // commit writes synchronously, so the value is stored before onReceive returns.
            editor.commit();
        }
    }
}
