package com.dradenix.mjad.enumdata;

/**
 * How an ad's material is shown, by the id the ad server sends.
 */
public enum MojiAdShowType {
    SPLASH_IMAGE(1),
    SPLASH_VIDEO(2),
    BONE_ANIMATION(3);

    public final int mId;

    MojiAdShowType(int id) {
        mId = id;
    }

    /**
     * The type of an id, or null for an unknown one.
     */
    public static MojiAdShowType getTypeById(int id) {
        for (MojiAdShowType type : values()) {
            if (type.mId == id) {
                return type;
            }
        }
        return null;
    }
}
