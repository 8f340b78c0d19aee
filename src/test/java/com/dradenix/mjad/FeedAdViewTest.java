/*
 * Drives a FeedAdView through a full cycle against the stubbed ad server. A loaded bottom-of-page
 * ad is shown and its show is reported, and the answer's holder ad is kept locally for the city.
 * When a later answer is empty the view hides, yet it can still show the kept holder. The listener
 * callbacks write into the shared outcome field, which load resets and then waits on.
 */
package com.dradenix.mjad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedAdViewTest {

    private static final AdCommonInterface.AdPosition BOTTOM = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;

    @Rule
    public AdServerRule rule = new AdServerRule();

    /**
     * Null until a callback fires; then either the MojiAdGoneType passed to the gone callback or a
     * marker string from the visible one.
     */
    private Object outcome;

    private void load(FeedAdView view) {
        // Cleared first so the wait below ends on this load's callback and not on a value left
        // over from an earlier load.
        outcome = null;
        view.loadPositionData(101010100, BOTTOM, new AbsCommonViewVisibleListenerImpl(view) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                outcome = type;
            }

            @Override
            public void onAdCommonViewVisible() {
                outcome = "visible";
            }
        });
        AdServerRule.await("ad view outcome", () -> outcome != null);
    }

    @Test
    public void weatherPageAdShowsReportsAndKeepsItsHoldAd() throws Exception {
        // Holder end time one hour past now, in seconds, so the kept ad is not yet expired.
        long end = System.currentTimeMillis() / 1000 + 3600;
        // Different colors give the two images different bytes, hence different md5 file names and
        // urls.
        rule.server.answer("ad/common", "{\"adPositionDetail\":[{\"adPosition\":\"POS_WEATHER_FRONT_PAGE_BOTTOM\","
                + "\"posStat\":\"AD_SELF_PRIORITY\",\"adDescription\":{\"adId\":11,\"adStatShowParams\":\"p11\","
                + "\"imageInfo\":{\"imageUrl\":\"" + rule.serve(AdServerRule.png(0x123456), "png") + "\"}},"
                + "\"holder\":{\"adId\":12,\"endTime\":" + end + ",\"imageInfo\":{\"imageUrl\":\""
                + rule.serve(AdServerRule.png(0x654321), "png") + "\"}}}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedAdView view = new FeedAdView(activity);

        load(view);
        assertEquals("visible", outcome);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.recordShow(true, true);
        // Any failure reading the posted data counts as not yet reported, so the wait keeps
        // trying.
        AdServerRule.await("show reported", () -> {
            try {
                return rule.posted("ad/data/print").contains("\"params\":\"p11\"");
            } catch (Exception e) {
                return false;
            }
        });
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 101010100;
        // Same city id, 101010100, as the one passed to loadPositionData.
        AdServerRule.await("hold ad kept", () -> new LocalAdHolder(beijing).getLocalAdHolder(BOTTOM) != null);
        AdCommon holder = new LocalAdHolder(beijing).getLocalAdHolder(BOTTOM);
        assertEquals(12, holder.id);
        assertNotNull(holder.videoFilePath);

        // An answer with no positions, so the next load must end with GONE_WITH_NO_DATA.
        rule.server.answer("ad/common", "{}");
        load(view);
        assertEquals(MojiAdGoneType.GONE_WITH_NO_DATA, outcome);
        assertEquals(View.GONE, view.getVisibility());
        // Shows the kept holder directly, with its own session id, through a listener that writes
        // a separate string so this outcome is told apart from the first load.
        view.loadAdData(holder, new AbsCommonViewVisibleListenerImpl(view) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                outcome = type;
            }

            @Override
            public void onAdCommonViewVisible() {
                outcome = "holder visible";
            }
        }, holder.sessionId);
        AdServerRule.await("hold ad shown", () -> "holder visible".equals(outcome));
        assertTrue(view.getVisibility() == View.VISIBLE);
    }
}
