/*
 * Checks the list of saved cities in MJAreaManager: the order it returns, lookup of non-located
 * cities by ID, and which city becomes current when the current one is deleted.
 */
package com.dradenix.areamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradenix.common.area.AreaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MJAreaManagerTest {

    @Test
    public void citiesAndTheCurrentOnePersist() {
        AreaInfo beijing = area(101010100, "北京", false);
        AreaInfo shanghai = area(101020100, "上海", false);
        AreaInfo located = area(101010200, "海淀", true);
        MJAreaManager.addArea(beijing);
        MJAreaManager.addArea(shanghai);
        MJAreaManager.addArea(located);

        // The located area comes first even though it was added last. The other cities keep the
        // order in which they were added.
        assertEquals(Arrays.asList(located, beijing, shanghai), MJAreaManager.getAllAreas());
        // getNonLocArea looks up non-located cities by ID, and returns null once the city has been
        // deleted.
        assertEquals("上海", MJAreaManager.getNonLocArea(101020100).cityName);

        MJAreaManager.setCurrentArea(shanghai);
        assertEquals(101020100, MJAreaManager.getCurrentArea().cityId);

        MJAreaManager.deleteArea(shanghai);
        assertNull(MJAreaManager.getNonLocArea(101020100));
        // Deleting the current city makes the located area current, not the first remaining city
        // that was added by hand.
        assertEquals(located, MJAreaManager.getCurrentArea());
        assertEquals(Arrays.asList(located, beijing), MJAreaManager.getAllAreas());
    }

    private static AreaInfo area(int id, String name, boolean isLocation) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        area.isLocation = isLocation;
        return area;
    }
}
