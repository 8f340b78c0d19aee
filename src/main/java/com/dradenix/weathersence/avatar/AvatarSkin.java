package com.dradenix.weathersence.avatar;

/**
 * The avatar (the little figure over the weather scene). Pages hide it while a city has no weather
 * or a page is being built, and put it back on after; no avatar is drawn in this build, so both
 * calls leave nothing to do.
 */
public class AvatarSkin {

    private static final AvatarSkin INSTANCE = new AvatarSkin();

    public static AvatarSkin getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the avatar again in the skin of the current weather; forced is true when it comes back
     * after a share picture was made.
     */
    public void changeAvatarSkin(boolean forced) {
    }

    public void hideAvatar() {
    }
}
