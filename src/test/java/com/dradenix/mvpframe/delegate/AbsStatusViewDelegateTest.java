/*
 * Checks that AbsStatusViewDelegate keeps a loading display up for the minimum time passed to
 * showLoading. A subclass supplies an IStatusLoad that only logs show and hide events into a list.
 * Calling showLoading(500) and then hideLoading at once must log only "show". Only after the main
 * looper's clock moves forward 500 ms do "hide" and then the callback appear, in that order.
 */
package com.dradenix.mvpframe.delegate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsStatusViewDelegateTest {

    @Test
    public void loadingStaysUpForItsMinimumTimeBeforeHideCallsBack() {
        final List<String> events = new ArrayList<>();
        AbsStatusViewDelegate delegate = new AbsStatusViewDelegate(RuntimeEnvironment.getApplication()) {
            @Override
            protected IStatusLoad instanceStatusImpl() {
                return new IStatusLoad() {
                    public void showLoading(String msg) { events.add("show"); }
                    public void hideLoading() { events.add("hide"); }
                    public void showEmptyView(String msg) { }
                    public void showErrorView(String msg) { }
                };
            }
        };

        delegate.showLoading(500L);
        // The callback is expected only after the deferred hide has run, not at this call.
        delegate.hideLoading(() -> events.add("callback"));
        assertEquals(List.of("show"), events);

        // Runs the main-looper tasks that come due within the next 500 ms, which releases the
        // deferred hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("show", "hide", "callback"), events);
    }
}
