package com.dradenix.newliveview.base.utils;

import com.dradenix.tool.DeviceTool;

/**
 * Sizes shared by the live-picture lists: the outer and inner margins of a picture cell, in px.
 */
public class GlobalUtils {
    public static int mMarginBig = DeviceTool.dp2px(8f);
    public static int mMarginSmall = DeviceTool.dp2px(4f);
}
