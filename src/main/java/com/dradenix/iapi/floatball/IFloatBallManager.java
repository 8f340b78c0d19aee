package com.dradenix.iapi.floatball;

/**
 * The desktop weather ball, as other modules ask about it (APIManager.getLocal).
 */
public interface IFloatBallManager {

    /**
     * Whether the app may draw over other apps, which the ball needs.
     */
    boolean canDrawOverlays();

    /**
     * Whether the ball has been shown on this device.
     */
    boolean hasFloatBallShown();
}
