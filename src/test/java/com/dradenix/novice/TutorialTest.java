/*
 * Runs a first start through the tutorial. The main page starts TutorialActivity for a result, and
 * the user must tick the agreement before entering. The tutorial's result then sends the main page
 * to the weather, or to the add-city page when there is no city. startTutorial sets the main and
 * tutorialIntent fields, which are used later to hand the tutorial's result back to that same main
 * page. ServerRule serves the weather for 101010100, and showsWeather waits until the main pager
 * has a page for the city that holds data.
 */
package com.dradenix.novice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.tutorial.TutorialActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.garvenia.area.AddAreaActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Rule
    public ServerRule data = new ServerRule("pb/weather2/101010100.json");

    private MainActivity main;
    private Intent tutorialIntent;

    /**
     * The classic main page opens as the weather notification opens it; it starts the tutorial.
     */
    private TutorialActivity startTutorial() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main page's first request for a result must be the tutorial.
        tutorialIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());
        return Robolectric.buildActivity(TutorialActivity.class, tutorialIntent).setup().get();
    }

    /**
     * A tap a second after the last, which the click throttle lets through.
     */
    private static void tap(View view) {
        // Moving the clock forward one second keeps each tap outside the click throttle's window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    private static AreaInfo beijing() {
        AreaInfo city = new AreaInfo();
        city.cityId = 101010100;
        city.cityName = "北京";
        // The city is registered in the area manager, so the main page will show it.
        MJAreaManager.addArea(city);
        return city;
    }

    private static boolean showsWeather(MainActivity activity, AreaInfo area) {
        RecyclerView pager = activity.findViewById(R.id.area_weather_recycle);
        // A missing pager or no matching page yields false, and await keeps polling until it gets
        // true.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            WeatherPageView page = (WeatherPageView) pager.getChildAt(i);
            if (area.equals(page.getCityArea()) && page.weatherUIHasData()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newUserMustAgreeBeforeEnteringAndThenGoesToTheWeather() throws Exception {
        AreaInfo city = beijing();
        TutorialActivity tutorial = startTutorial();
        View enter = tutorial.findViewById(R.id.iv_btn1);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.ll_moji_agree).getVisibility());

        // Without ticking the agreement, the tap neither finishes the tutorial nor records
        // agreement.
        tap(enter);
        assertFalse(tutorial.isFinishing());
        assertFalse(new DefaultPrefer().getHasMainDialogAgreementAgreed(1));

        ((CheckBox) tutorial.findViewById(R.id.iv_agree_select)).setChecked(true);
        tap(enter);
        assertTrue(tutorial.isFinishing());
        // The tutorial finishes with result code 222 once the user has agreed.
        assertEquals(222, shadowOf(tutorial).getResultCode());
        assertTrue(new DefaultPrefer().getHasMainDialogAgreementAgreed(1));
        assertTrue(new UserGuidePrefence().getShowedAgree());
        // The tutorial's result is handed to the main page as if the tutorial had returned, which
        // leads to the weather.
        shadowOf(main).receiveResult(tutorialIntent, 222, null);
        ServerRule.await(() -> showsWeather(main, city));

        // Agreed: the next start goes straight to the weather.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No activity is started once agreement is stored.
        assertNull(shadowOf(again).getNextStartedActivity());
        ServerRule.await(() -> showsWeather(again, city));
    }

    @Test
    public void newUserWithoutCityIsSentToAddOne() throws Exception {
        TutorialActivity tutorial = startTutorial();
        ((CheckBox) tutorial.findViewById(R.id.iv_agree_select)).setChecked(true);
        tap(tutorial.findViewById(R.id.iv_btn1));
        // With no city, entering starts the add-city page for a result instead of finishing.
        Intent addArea = shadowOf(tutorial).getNextStartedActivityForResult().intent;
        // The intent resolves to an activity alias whose target is AddAreaActivity.
        assertEquals(AddAreaActivity.class.getName(),
                tutorial.getPackageManager().resolveActivity(addArea, 0).activityInfo.targetActivity);
        // The area_page extra carries 222.
        assertEquals(222, addArea.getIntExtra("area_page", 0));
        // The page adds a city; its result goes back through the tutorial to the main page.
        AreaInfo city = beijing();
        // Result 100 from the add-city page makes the tutorial finish.
        shadowOf(tutorial).receiveResult(addArea, 100, null);
        assertTrue(tutorial.isFinishing());
        // Whatever result the tutorial set is passed on to the main page.
        shadowOf(main).receiveResult(tutorialIntent, shadowOf(tutorial).getResultCode(), null);
        ServerRule.await(() -> showsWeather(main, city));

        // Agreed but again without a city: the main page opens the add-city page itself.
        MJAreaManager.deleteArea(city);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        addArea = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals("com.garvenia.area.AddAreaFirstRunActivity", addArea.getComponent().getClassName());
        // Beijing is re-added as a new object, but the check below uses the earlier city, so it
        // relies on AreaInfo.equals matching the two.
        beijing();
        shadowOf(again).receiveResult(addArea, 100, null);
        ServerRule.await(() -> showsWeather(again, city));
    }
}
