package com.dradenix.http.sfc.forecast;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Short-time precipitation for one point: the words and the next two hours as rain percents.
 */
public class ShortDataResp extends MJBaseRespRc {

    public RadarData radarData;

    public static class RadarData {
        /**
         * 0 when the forecast is good; otherwise rcMsg tells why.
         */
        public int rcCode;
        public String rcMsg;
        public String content;
        public String banner;
        public String tips;
        public String noRainContent;
        /**
         * 1 when it rains at the point now.
         */
        public int rain;
        /**
         * 2 and 3 are snow.
         */
        public int type;
        public long timestamp;
        public double nearRainLat;
        public double nearRainLon;
        public List<Percent> percent;
    }

    /**
     * Rain strength 0..1 at a time (ms).
     */
    public static class Percent {
        public float percent;
        public long timestamp;

        public Percent(float percent) {
            this.percent = percent;
        }
    }
}
