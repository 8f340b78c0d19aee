/*
 * Drives AddAreaActivity's ListView by item text, with three picks going province, city, then
 * area. The first test picks 北京, 北京, 海淀 and expects id 101010200 to become current under that
 * name, with RESULT_CITY_ADDED set and the activity finishing. The second adds 上海 beforehand and
 * expects no second entry, the add_city_added toast, and the activity to stay open.
 */
package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.preferences.ToolPrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddAreaActivityTest {

    @Before
    public void setUp() {
        // The agreement preference is stored before either test builds the activity.
        new ToolPrefer().setShowedAgree();
    }

    @Test
    public void pickingProvinceCityAndAreaAddsTheAreaAsCurrent() {
        AddAreaActivity activity = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_add_area);

        pick(list, "北京");
        pick(list, "北京");
        pick(list, "海淀");

        assertEquals(101010200, MJAreaManager.getCurrentArea().cityId);
        assertEquals("海淀", MJAreaManager.getNonLocArea(101010200).cityName);
        assertEquals(AddAreaActivity.RESULT_CITY_ADDED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCityAlreadyInTheListIsNotAddedAgain() {
        AreaInfo shanghai = new AreaInfo();
        shanghai.cityId = 101020100;
        shanghai.cityName = "上海";
        MJAreaManager.addArea(shanghai);
        AddAreaActivity activity = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_add_area);

        pick(list, "上海");
        pick(list, "上海");
        pick(list, "上海");

        // Only the Shanghai entry added beforehand remains, so the repeat pick added nothing.
        assertEquals(1, MJAreaManager.getAllAreas().size());
        assertEquals(activity.getString(R.string.add_city_added), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Scans the adapter for the first item equal to the text and clicks it with position and id
     * both set to its index. The items must therefore be the strings themselves; if none matches,
     * an AssertionError names the missing text.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
