/*
 * Opens MainActivity with Beijing as the current city and switches to the me tab as a guest. It
 * checks the login gift dialog, the regions built from the entrance stubs, and the gift's action
 * and close buttons. The city is added and made current before the activity is built. Tab views
 * are tapped by their TAB_TYPE ordinal, which relies on the tab widget's children following the
 * enum order.
 */
package com.dradenix.mjweather.tabme;

import static com.dradenix.account.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.TAB_TYPE;
import com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class TabMeFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule("json/me/entrance.json", "json/me/entrance/me_service.json");

    @Test
    public void showsTheEntriesOfTheCityAndOffersTheLoginGift() {
        AreaInfo city = new AreaInfo();
        city.cityId = 101010100;
        city.cityName = "Beijing";
        // Adding and selecting the city before setup gives the activity a current area when it
        // starts.
        MJAreaManager.addArea(city);
        MJAreaManager.setCurrentArea(city);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment main = (MainFragment) host.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        // A guest taps the me tab: with no blocking ad over it, the login gift dialog comes next.
        main.getTabHost().getTabWidget().getChildTabViewAt(TAB_TYPE.ME_TAB.ordinal()).performClick();
        // The tab fragment is found in the main fragment's child manager by the tab's mTabID tag,
        // after the click has selected it.
        TabMeFragment tab = (TabMeFragment) main.getChildFragmentManager().findFragmentByTag(TAB_TYPE.ME_TAB.mTabID);
        assertEquals(TAB_TYPE.ME_TAB, main.getCurrentTab());
        // The latest dialog is taken to be the gift, so no other dialog is expected to open after
        // the tab click.
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift.isShowing());

        // The grid view appears once the entrance data has loaded, so the region checks wait for
        // it.
        await(() -> tab.getView().findViewById(R.id.gridview) != null);
        ViewGroup regions = tab.getView().findViewById(R.id.ll_container_content);
        // tool grid, banner, local services, tabs
        assertEquals(4, regions.getChildCount());
        // The first region is the tool grid with four entries, while the view with the gridview id
        // holds two.
        assertEquals(4, ((GridView) regions.getChildAt(0)).getAdapter().getCount());
        assertEquals(2, ((GridView) tab.getView().findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_offline_tab).getVisibility());

        // The action button is expected to start the SNS code login screen, with the extra marking
        // it as coming from the login gift.
        gift.findViewById(R.id.mActionView).performClick();
        Intent login = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(LoginBySnsCodeActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("from_login_gift", login.getStringExtra(LoginBySnsCodeActivity.EXTRA_FROM));

        // Closed, it is not offered again on the next visit.
        gift.findViewById(R.id.mCloseView).performClick();
        // Switching to the weather tab and back revisits the me tab, and the closed gift must stay
        // hidden.
        main.getTabHost().getTabWidget().getChildTabViewAt(TAB_TYPE.NEW_WEATHER_TAB.ordinal()).performClick();
        main.getTabHost().getTabWidget().getChildTabViewAt(TAB_TYPE.ME_TAB.ordinal()).performClick();
        assertFalse(gift.isShowing());
    }
}
