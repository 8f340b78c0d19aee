package com.dradenix.mjad.enumdata;

/**
 * The third-party ad SDK that fills a position, by the id the ad server sends.
 */
public enum ThirdAdPartener {
    PARTENER_GDT(1),
    PARTENER_BAIDU(2),
    PARTENER_TOUTIAO(3);

    public final int mId;

    ThirdAdPartener(int id) {
        mId = id;
    }

    /**
     * The partner of an id, or null for an unknown one.
     */
    public static ThirdAdPartener getThirdPartener(int id) {
        for (ThirdAdPartener partener : values()) {
            if (partener.mId == id) {
                return partener;
            }
        }
        return null;
    }
}
