package com.dradenix.novice.util;

import com.dradenix.tool.Utils;

/**
 * Helpers of the tutorial pages.
 */
public class TutorialUtil {

    /**
     * False for a tap that follows the previous one too closely.
     */
    public static boolean canClick() {
        return Utils.canClick();
    }
}
