package com.dradenix.screenmonitor;

/**
 * Told the path of a screenshot the user took.
 */
public interface TakeScreenshotBack {
    void onCapture(String filePath);
}
