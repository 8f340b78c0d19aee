/*
 * Exercises the main-page card flow for a city. Cards are fetched and stored through
 * MainPageCardViewModule, a card's level is drawn by WeatherNegativeScreenIcon, LastScreenFragment
 * lists cards when its drawer opens, and MainPageCardManager decides whether the new-card flag
 * stays set. Before each test, a GPS-type fix at 39.9, 116.4 is saved as location history and the
 * beijing AreaInfo is filled in. The ServerRule answers card requests for the two city IDs from
 * the fixture files and records posted request bodies for inspection.
 */
package com.dradenix.card.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.R;
import com.dradenix.card.lastscreen.LastScreenFragment;
import com.dradenix.card.mainpage.data.MainPageCardViewModule;
import com.dradenix.card.mainpage.view.WeatherNegativeScreenIcon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.card.NewCardResp;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainPageCardTest {

    @Rule
    public ServerRule server = new ServerRule("card/main_page/101010100.json", "card/main_page/101020100.json");

    private final Application app = RuntimeEnvironment.getApplication();
    private final AreaInfo beijing = new AreaInfo();

    @Before
    public void locate() {
        MJLocation fix = new MJLocation("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        // Gives the tests a saved location under AMAP_LOCATION without running a live location
        // request.
        HistoryLocationHelper.saveHistoryLocation(app, MJLocationSource.AMAP_LOCATION, fix);
        beijing.cityId = 101010100;
        beijing.cityName = "北京";
    }

    @Test
    public void storesTheCityCardsAndTheIconShowsTheDayLevel() {
        MainPageCardViewModule model = new MainPageCardViewModule(app);
        // Starts the request for the beijing area. The result is read through the LiveData fetched
        // next.
        model.tryRequest(beijing, false);
        LiveData<NewCardResp> stored = model.getCard(beijing);
        // A LiveData that nobody observes is inactive, and a derived or mediator LiveData does not
        // compute while inactive. The empty observer keeps it active while the test polls
        // getValue.
        stored.observeForever(resp -> { });
        ServerRule.await(() -> stored.getValue() != null);

        assertEquals(101010100, stored.getValue().cityID);
        // The 101010100 fixture holds two cards. The second data entry of the first card carries
        // the level description checked next.
        assertEquals(2, stored.getValue().cards.size());
        assertEquals("中暑风险高，午后少外出", stored.getValue().cards.get(0).cardData.get(1).levelDesc);
        // The posted body must carry the city ID as a JSON number. The message argument shows the
        // body on failure.
        assertTrue(server.posted("card/main_page"), server.posted("card/main_page").contains("\"city_id\":101010100"));

        // The heatstroke card shows its type-0 entry (level 3), not its first one (level 1).
        WeatherNegativeScreenIcon icon = new WeatherNegativeScreenIcon(app);
        icon.setIcon(stored.getValue().cards.get(0));
        ImageView image = icon.findViewById(R.id.screen_icon);
        // hasShowIcon returns a string, so it is compared with "1" rather than a number.
        assertEquals("1", icon.hasShowIcon());
        // The background of the icon view is a GradientDrawable whose color is the level color,
        // opaque #F44336, compared as a packed ARGB int.
        assertEquals(Color.parseColor("#FFF44336"), ((GradientDrawable) image.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void negativeScreenShowsTheCurrentCityCardsWhenOpened() {
        AreaInfo shanghai = new AreaInfo();
        shanghai.cityId = 101020100;
        // The only area added, so the cards shown come from the 101020100 fixture. Only the ID is
        // set.
        MJAreaManager.addArea(shanghai);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        LastScreenFragment screen = new LastScreenFragment();
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();

        // Opening the drawer triggers the card request. The view passed in is the fragment's own
        // root.
        screen.onDrawerOpened(screen.requireView());
        LinearLayout cards = screen.requireView().findViewById(R.id.last_screen_cards);
        // Two children are expected. Only the text of the second one is checked.
        ServerRule.await(() -> cards.getChildCount() == 2);
        assertEquals("闷热，注意防暑", ((TextView) cards.getChildAt(1)).getText().toString());
    }

    @Test
    public void newCardShowsUntilTheLocatedPageIsLeft() {
        AreaInfo located = new AreaInfo();
        located.isLocation = true;
        // MainPageCardManager.INSTANCE is a single shared object, so the order matters. Leaving a
        // non-located city keeps the new-card flag set, and leaving the located page clears it.
        MainPageCardManager.INSTANCE.onExit(beijing);
        assertTrue(MainPageCardManager.INSTANCE.needShowNewCard());
        MainPageCardManager.INSTANCE.onExit(located);
        assertFalse(MainPageCardManager.INSTANCE.needShowNewCard());
    }
}
