package com.dradenix.mpc.personal.vo.pb;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal centre's cards (the services a user follows), as the personal server answers them.
 * It keeps the accessors of the server's message classes; the fields carry the answer's names.
 */
public final class MojiConcern {

    private MojiConcern() {
    }

    /**
     * The cards of one city: the recommended ones (top_n) and the ones the user follows (data),
     * with the md5 of the answer so an unchanged answer can be told.
     */
    public static final class ConcernInfo {
        private String md5;
        private List<Concern> top_n;
        private List<Concern> data;

        public String getMd5() {
            return md5 == null ? "" : md5;
        }

        public int getTopNCount() {
            return top_n == null ? 0 : top_n.size();
        }

        public List<Concern> getTopNList() {
            return top_n == null ? new ArrayList<>() : top_n;
        }

        public List<Concern> getDataList() {
            return data == null ? new ArrayList<>() : data;
        }

        /**
         * One card: a service of the app with its current value for the city and where it leads.
         */
        public static final class Concern {
            private int id;
            private String title;
            private String value;
            private String icon_url;
            private int link_type;
            private int link_sub_type;
            private String link_param;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title == null ? "" : title;
            }

            public String getValue() {
                return value == null ? "" : value;
            }

            public String getIconUrl() {
                return icon_url == null ? "" : icon_url;
            }

            public int getLinkType() {
                return link_type;
            }

            public int getLinkSubType() {
                return link_sub_type;
            }

            public String getLinkParam() {
                return link_param == null ? "" : link_param;
            }
        }
    }
}
