/*
 * Uses SubscribeActivity as a sample screen to check start-up before the agreement and the
 * handling of a return from the background. The test instance registers on the default EventBus,
 * records splash and app-state events into posted, and unregisters after each test.
 * splashEventsAfterBackground sets the agreement flag, sends the activity to the background,
 * backdates the stored background time, brings the activity back, and counts splash requests. The
 * two tests compare an absence of 15 minutes with one of 1 minute.
 */
package com.dradenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dradenix.newmember.subscribe.SubscribeActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ToolPrefer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MJActivityTest {

    /**
     * Events from both subscriber methods in arrival order. The list is filled only while the
     * instance is registered.
     */
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onSplash(UpdateSplashAdEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void onState(AppStateChangeEvent event) {
        posted.add(event);
    }

    @After
    public void tearDown() {
        // The default bus outlives each test, so without this line a registration would carry its
        // subscriber into later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void beforeTheAgreementAScreenHandsOverToTheMainActivity() {
        // When the agreement flag is not set, the screen is expected to finish at once and start
        // ShortMainActivity.
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("com.dradenix.mjweather.ShortMainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningAfterFifteenMinutesInTheBackgroundAsksForTheSplash() {
        // 900,000 ms is exactly 15 minutes. Together with the 60,000 ms case, the tests place the
        // splash threshold above one minute and at or below fifteen.
        assertEquals(1, splashEventsAfterBackground(900_000L));
    }

    @Test
    public void returningSoonerDoesNotAskForTheSplash() {
        assertEquals(0, splashEventsAfterBackground(60_000L));
    }

    private int splashEventsAfterBackground(long millisAway) {
        // Marks the agreement as shown so that the activity stays open instead of handing over to
        // the main screen.
        new ToolPrefer().setShowedAgree();
        EventBus.getDefault().register(this);
        ActivityController<SubscribeActivity> controller = Robolectric.buildActivity(SubscribeActivity.class).setup();
        assertFalse(controller.get().isFinishing());

        // Pausing and stopping is expected to set IS_APP_IN_BACKGROUND, which the next assertion
        // checks.
        controller.pause().stop();
        DefaultPrefer prefer = new DefaultPrefer();
        assertTrue(prefer.getBoolean(DefaultPrefer.KeyConstant.IS_APP_IN_BACKGROUND, false));
        // Backdates the stored background time by millisAway, so the return looks that long after
        // leaving. For example, 60,000 means one minute ago.
        prefer.setLong(DefaultPrefer.KeyConstant.TIME_FORE_TO_BACKGROUND, System.currentTimeMillis() - millisAway);
        // The return to the foreground. It is expected to clear the background flag and post the
        // state event, plus a splash event when the gap is long enough.
        controller.restart().start().resume();

        assertFalse(prefer.getBoolean(DefaultPrefer.KeyConstant.IS_APP_IN_BACKGROUND, true));
        int splash = 0;
        boolean foreground = false;
        // Counts splash events and notes whether any state event reported foreground. The
        // foreground event is required in both cases; only the splash count differs.
        for (Object event : posted) {
            splash += event instanceof UpdateSplashAdEvent ? 1 : 0;
            foreground |= event instanceof AppStateChangeEvent && ((AppStateChangeEvent) event).isForeground;
        }
        assertTrue(foreground);
        return splash;
    }
}
