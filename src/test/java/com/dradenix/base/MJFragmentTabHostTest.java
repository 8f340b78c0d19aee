/*
 * Checks MJFragmentTabHost inside a FragmentActivity. The first tab's fragment should appear once
 * the host is attached, and switching tabs should hide and show fragments instead of replacing
 * them. The test builds the view tree by hand with the framework IDs a TabHost looks for. It adds
 * two tabs backed by minimal TabFragment subclasses and records the tab-change callbacks. PageA
 * logs its onShow and onHide calls so that the hide-then-show sequence can be asserted.
 */
package com.dradenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.mjweather.TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MJFragmentTabHostTest {

    /**
     * Declared public static with the implicit no-argument constructor, because the fragment
     * manager creates tab fragments from their class.
     */
    public static class PageA extends TabFragment {
        /**
         * The show and hide callbacks, in the order they were called.
         */
        final List<String> events = new ArrayList<>();

        @Override
        protected void onShow() {
            events.add("show");
        }

        @Override
        protected void onHide() {
            events.add("hide");
        }
    }

    public static class PageB extends TabFragment {
    }

    @Test
    public void firstTabIsAddedOnAttachAndSwitchingHidesInsteadOfRecreating() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MJFragmentTabHost tabHost = new MJFragmentTabHost(activity);
        // TabHost setup looks up its children by android.R.id.tabs and android.R.id.tabcontent.
        // The host gets the matching tabhost ID.
        tabHost.setId(android.R.id.tabhost);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabs = new TabWidget(activity);
        tabs.setId(android.R.id.tabs);
        FrameLayout tabContent = new FrameLayout(activity);
        tabContent.setId(android.R.id.tabcontent);
        FrameLayout container = new FrameLayout(activity);
        // The ID of this container is what setup receives, so the tab fragments go here rather
        // than into the empty tabcontent.
        container.setId(0x7f0a1234);
        column.addView(tabs);
        column.addView(tabContent);
        column.addView(container);
        tabHost.addView(column);

        tabHost.setup(activity, activity.getSupportFragmentManager(), container.getId());
        tabHost.addTab(tabHost.newTabSpec("A").setIndicator(new TextView(activity)), PageA.class, null);
        tabHost.addTab(tabHost.newTabSpec("B").setIndicator(new TextView(activity)), PageB.class, null);
        final List<Object> changes = new ArrayList<>();
        // The listener receives the tab ID and its fragment, so each change appends two entries.
        tabHost.setOnMJTabChangedListener((tabId, fragment) -> {
            changes.add(tabId);
            changes.add(fragment);
        });
        // Attaching the host queues the first tab's fragment transaction. Idling the main looper
        // runs it before the lookup below.
        activity.setContentView(tabHost);
        shadowOf(Looper.getMainLooper()).idle();

        PageA pageA = (PageA) activity.getSupportFragmentManager().findFragmentByTag("A");
        assertTrue(pageA.isAdded() && !pageA.isHidden());

        // Switching to B is expected to add B and hide A, and to notify the listener with B's tag
        // and the new fragment.
        tabHost.setCurrentTab(1);
        Fragment pageB = activity.getSupportFragmentManager().findFragmentByTag("B");
        assertEquals("B", changes.get(0));
        assertSame(pageB, changes.get(1));
        assertTrue(pageA.isHidden());
        assertFalse(pageB.isHidden());

        tabHost.setCurrentTab(0);
        // Returning to A reuses the same instance. Its initial add logged nothing, so the only
        // entries are the hide from the first switch and the show from this one.
        assertSame(pageA, activity.getSupportFragmentManager().findFragmentByTag("A"));
        assertFalse(pageA.isHidden());
        assertEquals(List.of("hide", "show"), pageA.events);
    }
}
