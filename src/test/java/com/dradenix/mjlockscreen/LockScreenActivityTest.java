/*
 * Tests LockScreenActivity with the push stored in LockScreenPrefer. A stored web push is shown,
 * and clicking it opens the browser page and clears the push. A screen-on broadcast with a stored
 * push starts the lock screen, and with no push the activity finishes at once.
 */
package com.dradenix.mjlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.base.notify.LockScreenPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.ToolPrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private LockScreenPrefer prefer;

    @Before
    public void setUp() {
        // Runs before each test so the agreement counts as already shown.
        new ToolPrefer().setShowedAgree();
        prefer = new LockScreenPrefer(AppDelegate.getAppContext());
    }

    @Test
    public void showsThePushAndOpensItsPage() {
        // A web push with a title, an alert and a target url.
        prefer.setLockScreenNotify("{\"type\":\"web\",\"title\":\"Rain at 5 pm\",\"alert\":\"Take an umbrella\","
                + "\"url\":\"http://localhost/rain.html\"}");
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();

        assertEquals("Rain at 5 pm", ((TextView) activity.findViewById(R.id.tvScreenLockTitle)).getText().toString());
        assertEquals("Take an umbrella", ((TextView) activity.findViewById(R.id.tvScreenLockDesc)).getText().toString());

        // Clicking the drag view group opens the push's page.
        activity.findViewById(R.id.dragViewGroup).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dradenix.webview.BrowserActivity", opened.getComponent().getClassName());
        assertEquals("http://localhost/rain.html", opened.getStringExtra("target_url"));
        assertTrue(activity.isFinishing());
        // The stored push is cleared to an empty string once it is opened.
        assertEquals("", prefer.getLockScreenNotify());
    }

    @Test
    public void screenOnWithAStoredPushOpensTheLockScreen() {
        // A push with only a title and an alert is enough here.
        prefer.setLockScreenNotify("{\"title\":\"Sunny\",\"alert\":\"25°\"}");

        AppDelegate.getAppContext().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Runs the main looper so the receiver handles the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // Read from the application, since the broadcast is not sent through an activity.
        Intent opened = shadowOf((Application) AppDelegate.getAppContext()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void closesAtOnceWithoutAPush() {
        // Nothing is stored in LockScreenPrefer for this test.
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }
}
