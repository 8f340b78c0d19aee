package com.dradenix.mjad.enumdata;

/**
 * Where a click on an ad leads, by the "open_type" of its click url: a web page in the app, the
 * system browser, a page of the app itself, or an app download.
 */
public enum MojiAdOpenType {
    OPEN_WEBVIEW(1),
    OPEN_BROWSER(2),
    OPEN_NATIVE(3),
    OPEN_DOWNLOAD(4);

    public final int mId;

    MojiAdOpenType(int id) {
        mId = id;
    }

    /**
     * The type of an id; an unknown id opens in the app's web page.
     */
    public static MojiAdOpenType getTypeById(int id) {
        for (MojiAdOpenType type : values()) {
            if (type.mId == id) {
                return type;
            }
        }
        return OPEN_WEBVIEW;
    }
}
