/*
 * Builds RadarPresenter instances from frame timestamps relative to now and checks how it
 * classifies their coverage of the seek bar's hours. For a partial forecast it also checks the
 * missing ratio and the time list. The helper writes the newest frame first, one every six
 * minutes.
 */
package com.dradenix.mjweather.shorttimedetail;

import static org.junit.Assert.assertEquals;

import com.dradenix.mjweather.shorttimedetail.view.RadarPresenter;
import com.dradenix.mjweather.shorttimedetail.view.RadarPresenter.RADAR_STATUS;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class RadarPresenterTest {

    /**
     * Frames every 6 minutes from `from` to `to` minutes after now, newest first.
     */
    private static RadarPresenter frames(int from, int to) {
        // Inclusive count of six-minute steps: -150 to 84 gives 234/6+1 = 40 frames, and -150 to
        // 30 gives 180/6+1 = 31.
        int count = (to - from) / 6 + 1;
        String[] times = new String[count];
        int[] indexes = new int[count];
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        for (int i = 0; i < count; i++) {
            // Frame i is to-6i minutes from now, so frame 0 is the latest and the last frame sits
            // at from.
            times[i] = format.format(new Date(System.currentTimeMillis() + (to - 6L * i) * 60000));
            indexes[i] = i;
        }
        RadarPresenter presenter = new RadarPresenter();
        presenter.setTimeData(times, indexes);
        return presenter;
    }

    @Test
    public void judgesTheFramesAgainstTheSeekBarsHours() {
        // The cases are: -150..84 spans past and forecast; -234..0 has nothing after now; -60..84
        // starts late in the past; -240..-42 ends before now and is classed as OTHER.
        assertEquals(RADAR_STATUS.NORMAL, frames(-150, 84).getRadarStatus());
        assertEquals(RADAR_STATUS.ALL_OF_THE_FORECAST_DATA_MISSING, frames(-234, 0).getRadarStatus());
        assertEquals(RADAR_STATUS.PART_OF_THE_PAST_DATA_MISSING, frames(-60, 84).getRadarStatus());
        assertEquals(RADAR_STATUS.OTHER, frames(-240, -42).getRadarStatus());
    }

    @Test
    public void partOfTheForecastMissingMasksTheEndOfTheTrack() {
        RadarPresenter presenter = frames(-150, 30);
        assertEquals(RADAR_STATUS.PART_OF_THE_FORECAST_DATA_MISSING, presenter.getRadarStatus());
        assertEquals(0.25f, presenter.getMissingRatio(), 0.01f);
        // The time list begins with the indexes 0, 1, 2 given to setTimeData.
        assertEquals(Arrays.asList(0, 1, 2), presenter.getTimeList().subList(0, 3));
    }
}
