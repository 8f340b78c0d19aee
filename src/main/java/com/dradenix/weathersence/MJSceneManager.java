package com.dradenix.weathersence;

import android.content.Context;

import com.dradenix.tool.AppDelegate;

import java.io.File;

/**
 * The weather scene behind the pages. Its blurred picture (used under share images) is kept in
 * the app's files folder once a scene has made one.
 */
public class MJSceneManager {

    private static final MJSceneManager INSTANCE = new MJSceneManager();
    private static final String BLUR_FILE = "scene/blur.png";

    public static MJSceneManager getInstance() {
        return INSTANCE;
    }

    /**
     * The path of the current scene's blurred picture, or null when there is none.
     */
    public String getBlurPath() {
        Context context = AppDelegate.getAppContext();
        if (context == null) {
            return null;
        }
        File blur = new File(context.getFilesDir(), BLUR_FILE);
        return blur.exists() ? blur.getAbsolutePath() : null;
    }

    /*
     * No scene is drawn in this build (the scene engine is a stand-in), so loading, showing and
     * releasing a weather's scene (its icon, by day or night) leave nothing to do.
     */
    public void releaseScene() {
    }

    public void loadAssetsAsync(int iconId, boolean isDay) {
    }

    public void switchScreen(int iconId, boolean isDay, boolean animate) {
    }
}
