// Stand-in for an outside SDK whose server can't be had: it logs the call and returns.
package com.game.plugin;

import android.app.Activity;
import android.util.Log;

public class protocol {
    public static void r(Activity activity) {
        Log.d("protocol", "r " + activity);
    }
}
