/*
 * Exercises the live-picture pages against a local server that ServerRule sets up from its
 * "snsforum" data. It covers the city waterfall with its hot and new tabs, a block waterfall
 * opened from an app link, and the nearby-live list with its paging footer. Before each test,
 * Beijing is added and made the current area, which the pages and their requests then use.
 * awaitPictures finds a tab's PictureFragment by its tag and waits until the adapter has data. The
 * tests switch tabs by clicking tv_tab_new, and the nearby tests change the server's answer
 * between pages through server.answer.
 */
package com.dradenix.newliveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.newliveview.category.CategoryWaterFallActivity;
import com.dradenix.newliveview.category.CityWaterFallActivity;
import com.dradenix.newliveview.category.NearLiveActivity;
import com.dradenix.newliveview.category.NearLiveAdapter;
import com.dradenix.newliveview.picture.PictureAdapter;
import com.dradenix.newliveview.picture.PictureFragment;
import com.dradenix.webview.EventJumpTool;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CityWaterFallActivityTest {

    @Rule
    public ServerRule data = new ServerRule("snsforum");

    @Before
    public void setUp() {
        // Creates Picasso's content provider in the test application before any page loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 101010100;
        beijing.cityName = "北京";
        MJAreaManager.addArea(beijing);
        // Making Beijing the current area fixes the city that the pages show and send in their
        // requests.
        MJAreaManager.setCurrentArea(beijing);
    }

    @Test
    public void showsTheCurrentCitysHotThenNewPictures() throws Exception {
        CityWaterFallActivity activity = Robolectric.buildActivity(CityWaterFallActivity.class).setup().get();

        PictureAdapter hot = awaitPictures(activity, "hot");
        assertEquals("北京 故宫", hot.getData().get(0).location);
        // The picture path is also given to assertTrue as its message, and it must be a full URL
        // on the local server.
        assertTrue(hot.getData().get(0).path, hot.getData().get(0).path.startsWith("http://localhost:"));

        activity.findViewById(R.id.tv_tab_new).performClick();
        PictureAdapter fresh = awaitPictures(activity, "new");
        assertEquals("北京 朝阳公园", fresh.getData().get(0).location);
        assertEquals(3, fresh.getItemCount());
    }

    @Test
    public void blockHotPicturesAreAskedForTheCurrentCity() throws Exception {
        // As a link of the app opens the block page.
        EventJumpTool.processJump(EventJumpTool.LINK_TYPE_NATIVE, 0, "newlive/categoryWater?block_id=7&title=Sky");
        // The jump starts the activity through the application, so its intent, which carries
        // block_id and title, is taken from there.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CategoryWaterFallActivity activity = Robolectric.buildActivity(CategoryWaterFallActivity.class, intent).setup().get();

        // awaitPictures accepts this page only because CategoryWaterFallActivity is a
        // CityWaterFallActivity.
        assertEquals("上海 外滩", awaitPictures(activity, "hot").getData().get(0).location);
        String posted = data.posted("snsforum/json/liveview/block_hot");
        // The posted text holds every body sent to that path; cutting it at the last {"page" keeps
        // only the latest request.
        String last = posted.substring(posted.lastIndexOf("{\"page\""));
        // The request must carry block_id as the string "7" and city_id as the current city's
        // number.
        assertTrue(last, last.contains("\"block_id\":\"7\"") && last.contains("\"city_id\":101010100"));

        activity.findViewById(R.id.tv_tab_new).performClick();
        assertEquals("深圳 南山", awaitPictures(activity, "new").getData().get(0).location);
        assertTrue(data.posted("snsforum/json/liveview/block_new").contains("\"block_id\":\"7\""));
    }

    @Test
    public void nearbyLiveShowsBannerWeatherAndPicturesByDistance() throws Exception {
        try (FileReader reader = new FileReader("stubs/server/data/pb/weather2/101010100.json")) {
            // The nearby page needs saved weather for the current area before it opens.
            WeatherProvider.getInstance().saveWeather(MJAreaManager.getCurrentArea(), new Gson().fromJson(reader, Weather.class));
        }
        NearLiveActivity activity = Robolectric.buildActivity(NearLiveActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_near_live);
        NearLiveAdapter adapter = (NearLiveAdapter) list.getAdapter();
        ServerRule.await(() -> !adapter.isEmpty());

        assertEquals(2, adapter.getData().size());
        // Five items come from two pictures, so the list has three rows besides the pictures.
        assertEquals(5, adapter.getItemCount());
        assertFalse(adapter.hasMore());
        // An exact 1080 by 4000 measure and layout makes the list create view holders; without it
        // findViewHolderForAdapterPosition would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        TextView distance = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_distance);
        // The expected text is the distance label, then 850, then the meter unit.
        assertEquals(activity.getString(R.string.distance) + "850" + activity.getString(R.string.meter), distance.getText().toString());
    }

    @Test
    public void nearbyLiveTellsNoMoreAfterAnEmptyLastPage() throws Exception {
        try (FileReader reader = new FileReader("stubs/server/data/pb/weather2/101010100.json")) {
            WeatherProvider.getInstance().saveWeather(MJAreaManager.getCurrentArea(), new Gson().fromJson(reader, Weather.class));
        }
        // The first page holds one picture with has_more true, so the footer can still ask for
        // more.
        data.server.answer("snsforum/json/liveview/near", "{\"rc\":{\"c\":0,\"p\":\"\"},\"has_more\":true,\"picture_list\":"
                + "[{\"id\":301,\"path\":\"snsforum/pic/2.png\",\"width\":800,\"height\":600,\"location\":\"北京 国贸\"}]}");
        NearLiveActivity activity = Robolectric.buildActivity(NearLiveActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_near_live);
        NearLiveAdapter adapter = (NearLiveAdapter) list.getAdapter();
        // This also waits for the layout to settle, so the view-holder lookup below finds bound
        // rows.
        ServerRule.await(() -> !adapter.isEmpty() && !list.isLayoutRequested());

        // The next page comes back empty with has_more false.
        data.server.answer("snsforum/json/liveview/near", "{\"rc\":{\"c\":0,\"p\":\"\"},\"has_more\":false,\"picture_list\":[]}");
        // Clicking the footer view in the row at position 2 asks the server for the next page.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.v_footer).performClick();
        ServerRule.await(() -> !adapter.hasMore() && !list.isLayoutRequested());

        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, activity.getString(R.string.footer_no_more), View.FIND_VIEWS_WITH_TEXT);
        // After the empty last page, exactly one view shows the no-more text.
        assertEquals(1, found.size());
    }

    private static PictureAdapter awaitPictures(CityWaterFallActivity activity, String tag) {
        PictureFragment fragment = (PictureFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(fragment);
        // The adapter's data stays null until the fragment's first load finishes, and await fails
        // with "no pictures" if it never does.
        ServerRule.await("no pictures", () -> fragment.getAdapter().getData() != null);
        return fragment.getAdapter();
    }
}
