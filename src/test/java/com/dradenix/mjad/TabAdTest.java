/*
 * Checks that one tab ad answer with a tab top, a tab bottom and a weather blocking popup is
 * loaded and bound through OnBindDataListener, and that the request flag in TabAdRequestManager is
 * cleared afterwards. The tab top url is then read back through AdTabLoad and compared with the
 * served one.
 */
package com.dradenix.mjad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.tab.AdTabLoad;
import com.dradenix.mjad.tab.OnBindDataListener;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TabAdTest {

    @Rule
    public AdServerRule rule = new AdServerRule();

    @Test
    public void tabAdAndWeatherBlockingPopupAreLoadedAndBound() throws Exception {
        // Kept to compare with the url that AdTabLoad returns from its local data.
        String top = rule.serve(AdServerRule.png(0x0000ff), "png");
        // Each image has its own color, so each is served under a separate md5 url.
        rule.server.answer("ad/tab", "{\"adTabDetail\":{\"adTab\":{\"adId\":3,\"posStat\":\"AD_SELF_PRIORITY\","
                + "\"tabTop\":{\"imageUrl\":\"" + top + "\"},\"tabBottom\":{\"imageUrl\":\"" + rule.serve(AdServerRule.png(0x00ff00), "png") + "\"}},"
                + "\"adBlocking\":[{\"adId\":9,\"adPosition\":\"POS_BLOCKING_TAB_HOME_PAGE\",\"posStat\":\"AD_SELF_PRIORITY\","
                + "\"isPopup\":true,\"tabType\":1,\"blockingImage\":{\"imageUrl\":\"" + rule.serve(AdServerRule.png(0xffff00), "png") + "\"},"
                + "\"icon\":{\"imageUrl\":\"" + rule.serve(AdServerRule.png(0x00ffff), "png") + "\"}}]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView tab = new ImageView(activity);
        ImageView tabBottom = new ImageView(activity);
        // Starts hidden so the later VISIBLE check shows that loading the bottom image made it
        // visible.
        tabBottom.setVisibility(View.GONE);
        final AdTabAndBlocking[] bound = new AdTabAndBlocking[1];
        final boolean[] dragButton = new boolean[1];
        // Marks a tab ad request as under way; it must read false once loading ends.
        TabAdRequestManager.INSTANCE.updateTabAdRequestStatus(true);

        // One tab image, one label and one icon in a mutable list, then tabBottom, null and 1, the
        // same 1 later given to AdTabLoad.
        new MojiAdRequest(activity).setTabAdInfo(Collections.singletonList(tab), Collections.singletonList(new TextView(activity)),
                new ArrayList<>(Collections.singletonList(android.R.drawable.ic_menu_today)), tabBottom, null, 1, new OnBindDataListener() {
                    @Override
                    public void onBindData(AdTabAndBlocking adTabAndBlocking) {
                        bound[0] = adTabAndBlocking;
                    }

                    @Override
                    public void onMeBlockFailed() {
                    }

                    @Override
                    public void onSyncWeatherBlockTabIcon(Drawable blockingTabIcon) {
                    }

                    @Override
                    public void onLoadDragBtnSuccess() {
                        dragButton[0] = true;
                    }
                });
        // Waits for both signals, since binding and the drag button load come through different
        // callbacks.
        AdServerRule.await("blocking popup loaded", () -> bound[0] != null && bound[0].mAdWeatherBlocking != null
                && bound[0].mAdWeatherBlocking.blocking != null && dragButton[0]);

        assertFalse(TabAdRequestManager.INSTANCE.isTabAdRequest());
        assertEquals(MojiAdPositionStat.AD_SELF_PRIORITY, bound[0].mAdTab.adPositionStat);
        assertNotNull(bound[0].mAdWeatherBlocking.icon);
        assertTrue(bound[0].mAdWeatherBlocking.is_popup);
        assertEquals(View.VISIBLE, tabBottom.getVisibility());
        final String[] cachedTop = new String[1];
        // Reads the stored tab top back through a callback that receives its url.
        new AdTabLoad(activity, null, 1).loadLocalTopAdData(url -> cachedTop[0] = url);
        AdServerRule.await("cached tab top", () -> cachedTop[0] != null);
        assertEquals(top, cachedTop[0]);
    }
}
