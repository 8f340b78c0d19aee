package com.dradenix.weatherprovider.data;

import java.util.List;

/**
 * Life indexes (dressing, running, fishing ...), each with its code, words and detail page.
 */
public class IndexList {

    public List<Index> mIndex;

    public static class Index {
        public int mCode;
        public String mDescription;
        public String mUrl;
    }
}
