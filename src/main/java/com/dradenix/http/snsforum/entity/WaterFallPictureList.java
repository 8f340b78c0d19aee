package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A page of a waterfall picture list, with the banners of the nearby list, and whether more pages
 * follow.
 */
public class WaterFallPictureList extends MJBaseRespRc {
    public List<WaterFallPicture> picture_list;
    public List<LiveBanner> banner_list;
    public boolean has_more;

    public static class LiveBanner implements IBanner {
        public String picture_url;
        public String link_url;
        public int picture_width;
        public int picture_height;

        @Override
        public String imageUrl() {
            return picture_url;
        }

        @Override
        public String linkUrl() {
            return link_url;
        }

        @Override
        public int width() {
            return picture_width;
        }

        @Override
        public int height() {
            return picture_height;
        }
    }
}
