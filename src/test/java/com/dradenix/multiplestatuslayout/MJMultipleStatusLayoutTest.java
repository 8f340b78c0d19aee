/*
 * Drives an MJMultipleStatusLayout through its loading, no-network and content states and checks
 * what each state shows. Two child views are added, one visible and one already GONE. The last
 * step then shows that returning to content restores each child's earlier visibility instead of
 * showing every child. A shared counter records clicks on the retry button.
 */
package com.dradenix.multiplestatuslayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class MJMultipleStatusLayoutTest {

    @Test
    public void errorHidesContentAndRetryCallsBack() {
        MJMultipleStatusLayout layout = new MJMultipleStatusLayout(RuntimeEnvironment.getApplication());
        View content = new View(layout.getContext());
        View hiddenByPage = new View(layout.getContext());
        hiddenByPage.setVisibility(View.GONE);
        layout.addView(content);
        layout.addView(hiddenByPage);
        // The count is held in an array so the lambda can change it.
        final int[] retries = {0};
        layout.setOnRetryClickListener(v -> retries[0]++);

        layout.showLoadingView();
        assertTrue(layout.isShowLoading());
        assertEquals(View.GONE, content.getVisibility());

        layout.showNoNetworkView();
        assertFalse(layout.isShowLoading());
        TextView retry = layout.findViewById(R.id.mj_status_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(1, retries[0]);

        layout.showContentView();
        assertTrue(layout.isShowContent());
        assertEquals(View.VISIBLE, content.getVisibility());
        // This child stays GONE because the layout does not show a child that was hidden before
        // loading began.
        assertEquals(View.GONE, hiddenByPage.getVisibility());
        // The retry button's container is hidden again once the content shows.
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
    }
}
