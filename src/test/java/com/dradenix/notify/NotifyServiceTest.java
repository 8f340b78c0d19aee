/*
 * Checks the weather notification service: how it starts, the foreground notification it posts,
 * its close action, and what happens when it is switched off. setUp adds Beijing, saves the parsed
 * weather JSON for it and turns the notify switch on with the close-during-this-start flag
 * cleared, so each test begins in an enabled state. The tests read the service intents the
 * application started through Robolectric's shadow. They then run the service themselves with
 * create and startCommand.
 */
package com.dradenix.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.AppDelegate;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

    /**
     * The application context from AppDelegate is used both for the preferences and to read the
     * services that were started.
     */
    private final Application app = (Application) AppDelegate.getAppContext();

    @Before
    public void setUp() throws Exception {
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 101010100;
        beijing.cityName = "北京";
        MJAreaManager.addArea(beijing);
        try (FileReader reader = new FileReader("stubs/server/data/pb/weather2/101010100.json")) {
            WeatherProvider.getInstance().saveWeather(beijing, new Gson().fromJson(reader, Weather.class));
        }
        NotifyPreference.getInstance(app).setNotifySwitch(true);
        // Together these settings let each test start with the notification allowed; the last test
        // turns the switch off on its own.
        NotifyPreference.getInstance(app).setCloseDuringThisStart(false);
    }

    @Test
    public void showsTheCurrentCitysWeatherInTheNotificationBar() {
        NotifyService.startNotify(app);
        // startNotify only sends a service intent, so the test takes that intent and runs the
        // service itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), start.getComponent().getClassName());

        // Flags 0 and start id 1 stand for a first start of the service.
        NotifyService service = Robolectric.buildService(NotifyService.class, start).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification's RemoteViews are inflated into a FrameLayout so their text views can
        // be read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("北京", ((TextView) view.findViewById(R.id.tv_notify_city)).getText().toString());
        assertEquals("晴", ((TextView) view.findViewById(R.id.tv_notify_condition)).getText().toString());
        // The service is expected to post its foreground notification under id 1003.
        assertEquals(1003, shadowOf(service).getLastForegroundNotificationId());
    }

    @Test
    public void closeButtonTurnsTheNotificationOff() {
        ServiceController<NotifyService> controller = Robolectric.buildService(NotifyService.class,
                new Intent(app, NotifyService.class).setAction(app.getPackageName() + ".action.close"));

        controller.create().startCommand(0, 1);

        assertFalse(NotifyPreference.getInstance(app).getNotifySwitch());
        assertFalse(NotifyPrefsHelper.isNotifyEnabled(app));
        // Closing also starts the service again, this time with the stop action.
        Intent stop = shadowOf(app).getNextStartedService();
        assertNotNull(stop);
        assertEquals(app.getPackageName() + ".action.stop", stop.getAction());
    }

    @Test
    public void switchedOffTheServiceIsNotStarted() {
        NotifyPreference.getInstance(app).setNotifySwitch(false);

        NotifyService.startNotify(app);

        Intent started = shadowOf(app).getNextStartedService();
        // With the switch off, startNotify sends a stop intent instead of a start.
        assertEquals(app.getPackageName() + ".action.stop", started.getAction());
        // The stop intent is the only service intent sent.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
