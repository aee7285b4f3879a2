/*
 * Launches MainActivity under Robolectric and checks what the app wires up around it. This covers
 * the launcher entry, the player and two startup calls, and how deep links from the launch and
 * from later intents are kept. It also covers how a new intent is passed on to the messaging
 * service, how the install-referrer broadcast is stored, how SimpleEMail builds a mail with
 * attached files, and that generated resources and the messaging permission exist. Most tests go
 * through launch(), which takes the package's launcher intent, so they also depend on MainActivity
 * being that launcher.
 */
package games.cedar.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.firebase.messaging.MessageForwardingService;
import com.syrobex.ReferrerAccessor;
import com.syrobex.SimpleEMail;
import com.unity3d.player.UnityPlayer;
import com.valribex.tropical.forest.match3.story.Manifest;
import com.valribex.tropical.forest.match3.story.resources.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();

    /**
     * setup() runs the activity through create, start and resume, so everything those callbacks do
     * has happened before the test reads the activity. A null Uri gives a plain launch.
     */
    private ActivityController<MainActivity> launch(Uri data) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(pkg).setData(data);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void startCreatesThePlayer() {
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(pkg).getComponent().getClassName());
        MainActivity activity = launch(null).get();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        // UnityPlayer's constructor stores the activity it is given, so this shows the player was
        // built for this activity.
        assertSame(activity, UnityPlayer.currentActivity);
        // One log entry per tag means each of the two startup calls runs exactly once during
        // launch.
        assertEquals(1, ShadowLog.getLogsForTag("protocol").size());
        assertEquals(1, ShadowLog.getLogsForTag("ProtocolBase").size());
    }

    @Test
    public void deepLinkKeepsTheLatestUntilRemoved() {
        ActivityController<MainActivity> controller = launch(Uri.parse("game://first"));
        MainActivity activity = controller.get();
        assertEquals("game://first", activity.getPendingDeepLink());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://second")));
        assertEquals("game://second", activity.getPendingDeepLink());
        // An intent with no data leaves the earlier link in place; only removePendingDeepLink
        // clears it.
        controller.newIntent(new Intent());
        assertEquals("game://second", activity.getPendingDeepLink());
        activity.removePendingDeepLink();
        assertNull(activity.getPendingDeepLink());
    }

    @Test
    public void newIntentIsRelayedToMessaging() {
        ActivityController<MainActivity> controller = launch(null);
        Uri data = Uri.parse("game://push");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, data).putExtra("message", "hi"));
        // The incoming intent should come back as a started service with the messaging receive
        // action, still carrying its extras and data.
        Intent relayed = shadowOf(app).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), relayed.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", relayed.getAction());
        assertEquals("hi", relayed.getStringExtra("message"));
        assertEquals(data, relayed.getData());
    }

    @Test
    public void referrerBroadcastIsStored() {
        // Before any broadcast, the stored referrer reads back empty.
        assertEquals("", ReferrerAccessor.getRefString(app));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(pkg)
                .putExtra("referrer", "utm_source=test"));
        // Idling the main looper delivers the broadcast to its receiver; without it the assertion
        // would run before anything is stored.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("utm_source=test", ReferrerAccessor.getRefString(app));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(pkg)
                .putExtra("other", "x"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A broadcast without a referrer extra does not overwrite the value already stored.
        assertEquals("utm_source=test", ReferrerAccessor.getRefString(app));
    }

    @Test
    public void mailCarriesTheFolderFiles() throws Exception {
        MainActivity activity = launch(null).get();
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail";
        mailApp.activityInfo.name = "mail.Send";
        // Registers an app that answers ACTION_SEND_MULTIPLE for any type, so the mail intent has
        // somewhere to go.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*"), mailApp);
        File folder = new File(app.getFilesDir(), "logs");
        folder.mkdirs();
        new File(folder, "a.txt").createNewFile();
        new File(folder, "b.txt").createNewFile();

        SimpleEMail.sendEMail("to@example.com", "topic", "text", folder.getPath());
        // The started activity carries the mail intent inside EXTRA_INTENT, so the mail is read
        // back from there.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("to@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("topic", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text", mail.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Both files in the folder are attached, each as a content URI under the package's
        // provider authority rather than as a file path.
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            assertEquals(pkg + ".provider", uri.getAuthority());
        }

        // A path that names a file instead of a folder still sends a mail, but with an empty
        // attachment list.
        SimpleEMail.sendEMail("to@example.com", "topic", "text", new File(folder, "a.txt").getPath());
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((ArrayList<?>) mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM)).isEmpty());
    }

    @Test
    public void resourcesAndPermissionAreBuilt() throws Exception {
        // These lookups fail if the drawable, the provider path XML or the C2D_MESSAGE permission
        // is not built into the app.
        assertEquals("notify_icon_small", app.getResources().getResourceEntryName(R.drawable.notify_icon_small));
        assertEquals("provider_paths", app.getResources().getResourceEntryName(R.xml.provider_paths));
        assertEquals(Manifest.permission.C2D_MESSAGE,
                app.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).name);
    }
}
