/*
 * Response entity for the "me" service page: a list of entrance regions, each with layout counts,
 * a style and its own list of entrance entries. Regions are equal when region_name and region_no
 * match, and entries are equal by entrance_id alone, with hashCode kept consistent in both, so
 * either can be deduplicated in hash-based collections. An entry's display duration comes from
 * getPlayTime, which reads seconds from its expand data once, caches the value as milliseconds,
 * and falls back to five seconds on failure.
 */
package com.dradenix.http.me;

import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeServiceEntity extends MJBaseRespRc {
    public List<EntranceRegionResListBean> entrance_region_res_list;

    @Override
    public String toString() {
        return "MeServiceEntity{" +
                "entrance_region_res_list=" + entrance_region_res_list +
                '}';
    }

    public static class EntranceRegionResListBean implements Serializable {
        public int column_show_number;
        public int row_show_number;
        /**
         * region_name starts as "" rather than null; equals and hashCode still handle null in case
         * it is set that way.
         */
        public String region_name = "";
        public String region_no;
        public int sort;
        public int style_type;
        public ArrayList<EntranceResListBean> entrance_res_list;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null) {
                // The exact class check means a subclass instance never equals a plain
                // EntranceRegionResListBean; layout fields, sort and the entrance list play no
                // part in equality.
                if (EntranceRegionResListBean.class == o.getClass()) {
                    EntranceRegionResListBean that = (EntranceRegionResListBean) o;
                    // Both halves are null-safe: two null names count as equal, while a null and a
                    // non-null name do not; region_no follows the same rule.
                    return !(this.region_name != null ? !this.region_name.equals(that.region_name) : that.region_name != null) && (this.region_no != null ? this.region_no.equals(that.region_no) : that.region_no == null);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, as 31 * hash(name) + hash(no) with
            // 0 for null, so equal beans always get equal hashes.
            int result = region_name != null ? region_name.hashCode() : 0;
            result = 31 * result + (region_no != null ? region_no.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "EntranceRegionResListBean{" +
                    "column_show_number=" + column_show_number +
                    ", row_show_number=" + row_show_number +
                    ", region_name='" + region_name + '\'' +
                    ", region_no='" + region_no + '\'' +
                    ", sort=" + sort +
                    ", style_type=" + style_type +
                    ", entrance_res_list=" + entrance_res_list +
                    '}';
        }

        public static class EntranceResListBean implements Serializable {
            public int entrance_id;
            public String entrance_name;
            public String link_param;
            public int link_sub_type;
            public int link_type;
            public String picture_path;
            public int sort;
            public String corner_picture_path;
            public Expand entrance_expand;
            public long play_time;
            /**
             * adId defaults to -1 and showAdSign to false unless the four-argument constructor
             * sets them.
             */
            public long adId = -1;
            public boolean showAdSign = false;

            public EntranceResListBean() {
            }

            /**
             * Builds an entry from its name, picture and ad data only; entrance_id stays 0, so all
             * entries built this way are equal to one another under equals.
             */
            public EntranceResListBean(String name, String picturePath, boolean showAdSign, long adId) {
                this.entrance_name = name;
                this.picture_path = picturePath;
                this.adId = adId;
                this.showAdSign = showAdSign;
            }

            @Override
            public boolean equals(Object obj) {
                // Because this uses instanceof, subclass instances can also match; only
                // entrance_id decides equality.
                if (obj == null || !(obj instanceof EntranceResListBean))
                    return false;
                return ((EntranceResListBean) obj).entrance_id == (entrance_id);
            }

            @Override
            public int hashCode() {
                // The id itself serves as the hash, which keeps it in step with equals.
                return entrance_id;
            }

            /**
             * Lazily derives the display time in milliseconds and caches it in play_time.
             */
            public long getPlayTime() {
                // Only a positive cached value returns early, so a parsed value of 0 or below is
                // recomputed on every call.
                if (play_time > 0) {
                    return play_time;
                }
                try {
                    // The expand value is read as seconds, so "3" gives 3000; a null
                    // entrance_expand, a null string or non-numeric text all fall into the catch.
                    play_time = Long.parseLong(entrance_expand.play_time) * 1000;
                } catch (Exception e) {
                    // The 5000 ms fallback is cached as well, so later calls return it without
                    // parsing again.
                    play_time = 5 * 1000;
                    MJLogger.e("EntranceResListBean", "handleExpand: " + e.getMessage());
                }
                return play_time;
            }

            @Override
            public String toString() {
                // showAdSign is not included in this output.
                return "EntranceResListBean{" +
                        "entrance_id=" + entrance_id +
                        ", entrance_name='" + entrance_name + '\'' +
                        ", link_param='" + link_param + '\'' +
                        ", link_sub_type=" + link_sub_type +
                        ", link_type=" + link_type +
                        ", picture_path='" + picture_path + '\'' +
                        ", sort=" + sort +
                        ", corner_picture_path='" + corner_picture_path + '\'' +
                        ", entrance_expand=" + entrance_expand +
                        ", play_time=" + play_time +
                        ", adId=" + adId +
                        '}';
            }
        }

        public static class Expand implements Serializable {
            /**
             * Seconds written as a decimal string, which getPlayTime parses.
             */
            public String play_time;
            public String is_member;
        }

    }

}
