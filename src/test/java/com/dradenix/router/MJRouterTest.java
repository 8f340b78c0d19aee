/*
 * Checks how MJRouter turns a path into an activity start, reading each launch back from
 * Robolectric's shadow of the application. One test injects a route through reflection and expects
 * start() to return true and to launch the activity with the built extras. The other expects
 * start() to return false, and to launch nothing, for a path with no route and for a routed class
 * that is not in the app.
 */
package com.dradenix.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MJRouterTest {

    @Test
    @SuppressWarnings("unchecked")
    public void startsTheRoutedActivityWithItsExtras() throws Exception {
        // No activity of ActivityInfo's table is built yet: route one path to an app activity.
        Field atlas = MJRouter.class.getDeclaredField("atlas");
        atlas.setAccessible(true);
        ((Map<String, RouteMeta>) atlas.get(MJRouter.getInstance())).put("test/security",
                new RouteMeta(SecurityDialogActivity.class.getName(), "test/security", "test/security"));

        // Each with* call returns the builder, so both extras go on one request; start() must
        // report true for a known path whose class exists.
        assertTrue(MJRouter.getInstance().build("test/security").withInt("city_id", 7).withString("from", "gift").start());

        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("city_id", 0));
        assertEquals("gift", started.getStringExtra("from"));
        // Masking the flags with FLAG_ACTIVITY_NEW_TASK shows that the router set that bit on the
        // intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void unknownPathOrMissingClassStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(MJRouter.getInstance().build("no/such").start());
        // In the table, but its activity is not part of the app.
        assertFalse(MJRouter.getInstance().build("forum/topic").start());
        // One null check covers both calls above, because getNextStartedActivity would return an
        // intent if either of them had launched something.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
