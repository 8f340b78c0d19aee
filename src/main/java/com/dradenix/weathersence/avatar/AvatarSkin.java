package com.dradenix.weathersence.avatar;

/**
 * The avatar (the little figure over the weather scene): whether it shows. Pages hide it while a
 * city has no weather or a page is being built, and put it back on after.
 */
public class AvatarSkin {

    private static final AvatarSkin INSTANCE = new AvatarSkin();

    private boolean mShowing = true;

    public static AvatarSkin getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the avatar again in the skin of the current weather; forced is true when it comes back
     * after a share picture was made.
     */
    public synchronized void changeAvatarSkin(boolean forced) {
        mShowing = true;
    }

    public synchronized void hideAvatar() {
        mShowing = false;
    }
}
