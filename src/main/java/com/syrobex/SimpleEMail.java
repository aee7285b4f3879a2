/*
 * Opens a chooser to send one email with a recipient, subject, body text and every file directly
 * inside a folder, attached through the app's FileProvider. Unity's current activity supplies the
 * context for content URIs, the package manager check and the launch.
 */
package com.syrobex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;

public class SimpleEMail{

	public static void sendEMail(String recipient, String topic, String text, String abspath){
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("*/*");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, topic);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        File folder = new File(abspath);
        ArrayList<Uri> uris = new ArrayList<Uri>();
		if (folder != null) {
            File[] files = folder.listFiles();
	        if (files != null) {
	            for (int i=0; i < files.length; i++) {
                    File file = files[i];
                    // The authority is the package name plus ".provider", which must match the
                    // app's declared provider, or getUriForFile throws.
                    Uri u = FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getApplicationContext().getPackageName() + ".provider", file);
                    uris.add(u);
                }
            }
        }
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // (Permission of reading URI)
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        // Attachments are added only when some activity can handle the intent. Otherwise the
        // chooser opens without them.
        if (emailIntent.resolveActivity(pm) != null)
        {
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            emailIntent.setType("*/*"); // (Required mime-type for sending the files.
            // Otherwise only emails without attachment will be sent.)
        }
        UnityPlayer.currentActivity.startActivity(Intent.createChooser(emailIntent, "Отправка письма..."));
    }
}
