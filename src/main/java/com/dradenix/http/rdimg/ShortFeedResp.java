package com.dradenix.http.rdimg;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Users' weather reports (feeds) around a place, shown as markers on the short-time map.
 */
public class ShortFeedResp extends MJBaseRespRc {
    public Data data;

    public static class Data {
        public List<Feed> feeds;
    }

    /**
     * One report: where, the weather type reported and the words.
     */
    public static class Feed {
        public double lat;
        public double lon;
        public int weather;
        public String content;
    }
}
