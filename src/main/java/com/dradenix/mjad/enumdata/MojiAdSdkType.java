package com.dradenix.mjad.enumdata;

/**
 * The "sdk_type" of a click url: which SDK opens a native click (none for the app's own pages).
 */
public enum MojiAdSdkType {
    SDK_NONE(0),
    SDK_WECHAT(1);

    public final int mId;

    MojiAdSdkType(int id) {
        mId = id;
    }

    public static MojiAdSdkType getTypeById(int id) {
        for (MojiAdSdkType type : values()) {
            if (type.mId == id) {
                return type;
            }
        }
        return SDK_NONE;
    }
}
