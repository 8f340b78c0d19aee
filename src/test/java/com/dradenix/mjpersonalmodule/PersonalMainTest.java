/*
 * Checks the personal main screen while the server serves json/personal/concern.json. With a
 * located area added and nobody signed in, the screen must show the sign-in prompt and one
 * recommended card, hide the followed list and store the md5 value c1. With no located area,
 * tapping the offline notice must open no dialog.
 */
package com.dradenix.mjpersonalmodule;

import static com.dradenix.account.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalMainTest {

    @Rule
    public ServerRule rule = new ServerRule("json/personal/concern.json");

    @Test
    public void showsTheCardsOfTheLocatedCityAndAsksAGuestToSignIn() {
        AreaInfo located = new AreaInfo();
        located.cityId = 101010100;
        located.cityName = "Beijing";
        // The area is flagged as located, which is the case this test covers; the second test adds
        // no area at all.
        located.isLocation = true;
        MJAreaManager.addArea(located);

        Activity activity = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
        // The cards come from the server response, so the checks below wait until the sign-in
        // prompt is visible.
        await(() -> activity.findViewById(R.id.mAttentionUnLogin).getVisibility() == View.VISIBLE);

        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_recommend_items)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.mAttentionListView).getVisibility());
        // The md5 value saved by PersonalServicePrefer after the response must be c1.
        assertEquals("c1", PersonalServicePrefer.getInstance().getLastMd5());
    }

    @Test
    public void tappingTheOfflineNoticeWithoutALocatedCityShowsNoEndlessLoading() {
        Activity activity = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
        activity.findViewById(R.id.tv_no_net).performClick();

        // No dialog of any kind may follow the tap; a loading dialog left open would make this
        // fail.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
