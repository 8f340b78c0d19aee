package com.dradenix.mjad.enumdata;

/**
 * Why an ad request brought no ad.
 */
public enum ERROR_CODE {
    NODATA(1),
    NONET(2),
    TIMEOUT(3),
    SOCKET_FAIL(4);

    public final int mId;

    ERROR_CODE(int id) {
        mId = id;
    }
}
