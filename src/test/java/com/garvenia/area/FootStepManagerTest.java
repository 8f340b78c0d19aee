/*
 * Checks how FootStepManager.onLocated records the city left behind. The first located city adds
 * no area. After moving to Shanghai, being located there twice, and returning to Beijing, exactly
 * two areas exist: Beijing first and marked as a foot step, and Shanghai second, so the repeated
 * location adds nothing.
 */
package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FootStepManagerTest {

    @Test
    public void theCityLeftBehindBecomesAFootStepOnce() {
        FootStepManager manager = FootStepManager.getInstance();
        // Resets the stored last located city to 0 and an empty name, so the first onLocated has
        // no earlier city to leave behind.
        AreaManagePrefer.getInstance().setLastLocatedCity(0, "");

        manager.onLocated(101010100, "北京");
        assertTrue(MJAreaManager.getAllAreas().isEmpty());

        manager.onLocated(101020100, "上海");
        manager.onLocated(101020100, "上海");
        manager.onLocated(101010100, "北京");

        List<AreaInfo> areas = MJAreaManager.getAllAreas();
        assertEquals(2, areas.size());
        assertEquals("北京", areas.get(0).cityName);
        assertTrue(areas.get(0).isFootStep);
        assertEquals("上海", areas.get(1).cityName);
    }
}
