package com.dradenix.novice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.tutorial.NoviceTutorialManager;
import com.dradenix.novice.tutorial.TutorialActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ToolPrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private TutorialActivity startTutorial() {
        new ToolPrefer().setShowedAgree();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoviceTutorialManager.getInstance().enterTutorialActivity(host, 7, false);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
    }

    /**
     * A tap a second after the last, which the click throttle lets through.
     */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void newUserMustAgreeBeforeEnteringAndThenGoesToTheWeather() throws Exception {
        AreaInfo city = new AreaInfo();
        city.cityId = 101010100;
        MJAreaManager.addArea(city);
        TutorialActivity tutorial = startTutorial();
        View enter = tutorial.findViewById(R.id.iv_btn1);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.ll_moji_agree).getVisibility());

        tap(enter);
        assertFalse(tutorial.isFinishing());
        assertFalse(new DefaultPrefer().getHasMainDialogAgreementAgreed(1));

        ((CheckBox) tutorial.findViewById(R.id.iv_agree_select)).setChecked(true);
        tap(enter);
        assertTrue(tutorial.isFinishing());
        assertEquals(222, shadowOf(tutorial).getResultCode());
        assertTrue(new DefaultPrefer().getHasMainDialogAgreementAgreed(1));
        assertTrue(new UserGuidePrefence().getShowedAgree());
    }

    @Test
    public void newUserWithoutCityIsSentToAddOne() throws Exception {
        TutorialActivity tutorial = startTutorial();
        ((CheckBox) tutorial.findViewById(R.id.iv_agree_select)).setChecked(true);
        tap(tutorial.findViewById(R.id.iv_btn1));
        Intent next = shadowOf(tutorial).getNextStartedActivityForResult().intent;
        assertEquals("com.garvenia.area.AddAreaFirstRunActivity", next.getComponent().getClassName());
        assertEquals(222, next.getIntExtra("area_page", 0));
    }
}
