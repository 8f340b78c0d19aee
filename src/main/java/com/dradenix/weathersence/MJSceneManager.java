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

    /**
     * Lets go of the scene that shows, so the next page loads its scene anew.
     */
    public void releaseScene() {
        mReleased = true;
    }

    public boolean isReleased() {
        return mReleased;
    }

    private volatile boolean mReleased;
}
