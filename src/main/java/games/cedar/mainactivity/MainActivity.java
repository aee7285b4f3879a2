/*
 * Extends the Unity player activity to capture deep links and pass intents on to Firebase
 * messaging. The data URI of each launching or new intent is saved in the default shared
 * preferences as a pending deep link. The game can later read that link with getPendingDeepLink
 * and clear it with removePendingDeepLink. New intents are also relayed to
 * MessageForwardingService, and onStart posts a request through ProtocolBase.
 */
package games.cedar.mainactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.game.plugin.protocol;
import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayerActivity;

import utils.gamebox.req.ProtocolBase;

public class MainActivity extends UnityPlayerActivity {

	protected static final String PENDING_DEEP_LINK_PREFS_KEY = "PendingDeepLink";
    protected static final String LOG_TAG = "UnityMainActivity";

    public String getPendingDeepLink() {
        Log.d(LOG_TAG, "MainActivity.getPendingDeepLink");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean hasPendingDeepLink = prefs.contains(PENDING_DEEP_LINK_PREFS_KEY);
        // Returns null both when no link is stored and when the stored value itself is null.
        return hasPendingDeepLink
                ? prefs.getString(PENDING_DEEP_LINK_PREFS_KEY, null)
                : null;
    }

    public void removePendingDeepLink() {
        Log.d(LOG_TAG, "MainActivity.removePendingDeepLink");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PENDING_DEEP_LINK_PREFS_KEY);
        editor.commit();
    }

    /*
        inherited methods
    */

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // Both calls run before super.onCreate, so any leftover Unity player is quit before the
        // base class builds its own.
        protocol.r(this);
        onCreate_Firebase(savedInstanceState);
		super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "MainActivity.onCreate");
        tryGetDeepLink(getIntent());
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNewIntent_Firebase(intent);
        Log.d(LOG_TAG, "MainActivity.onNewIntent");
        tryGetDeepLink(intent);
    }

    /*
        service methods
    */

    protected void tryGetDeepLink(Intent intent) {
        if (intent==null) return;
        Uri data = intent.getData();
        if (data==null) return;
        String deepLink = data.toString();
        // Intents without data or with an empty URI are ignored, so only a real link overwrites
        // the stored one.
        if (deepLink==null || deepLink.isEmpty()) return;
        onDeepLinkReceived(deepLink);
    }

    protected void onDeepLinkReceived(String deepLink) {
        Log.d(LOG_TAG, "deepLink=" + deepLink);
 		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PENDING_DEEP_LINK_PREFS_KEY, deepLink);
        editor.commit();
    }

    /*
        Firebase methods
    */

    private void onNewIntent_Firebase(Intent intent) {
        Intent intentProxy = new Intent(this, MessageForwardingService.class);
        // The forwarded copy keeps the original extras and data but is tagged with the C2DM
        // receive action.
        intentProxy.setAction("com.google.android.c2dm.intent.RECEIVE");
        intentProxy.putExtras(intent);
        intentProxy.setData(intent.getData());
        startService(intentProxy);
    }

    private void onCreate_Firebase(Bundle savedInstanceState) {
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ProtocolBase.postRequest(this);
    }
}
