/*
 * Drives the package broadcast receiver through the application's own broadcasts under
 * Robolectric. One test stores a pending tutorial app download and broadcasts its install. It
 * expects an install statistic carrying the channel to be posted to the test server, and the
 * stored value to be emptied. The other test posts a notification and broadcasts a replace of this
 * app's own package, then expects the notification manager to hold none.
 */
package com.dradenix.mjweather.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dradenix.account.ServerRule;
import com.dradenix.novice.preference.UserGuidePrefence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {

    @Rule
    public ServerRule data = new ServerRule();

    @Test
    public void installOfTheTutorialsAppIsReportedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The segments "app7" and "ch9" of this stored value are what the assertions below look
        // for in the posted body.
        new UserGuidePrefence().setDownloadTutorialApp("com.example.tool/app7/Tool/tool.apk/3/ch9");
        // The package in this URI equals the first segment of the stored value.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tool")));
        ServerRule.await(() -> data.posted("appmoji001/stat/install").contains("app7"));
        String posted = data.posted("appmoji001/stat/install");
        assertTrue(posted, posted.contains("\"channel_id\":\"ch9\""));
        // After the report, the stored download is expected to be cleared to an empty string.
        assertEquals("", new UserGuidePrefence().getDownloadTutorialApp());
    }

    @Test
    public void replacingThisAppClearsItsNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_LOW));
        manager.notify(1, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.stat_sys_download).build());
        // The replaced package is built from getPackageName, so it is this app's own package.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        // Idles the main looper so the broadcast is delivered and handled before the notifications
        // are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
    }
}
