package com.dradenix.weathersence;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.weathersence.data.SceneData;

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

    private volatile SceneData mLoadedScene;
    private volatile SceneData mShownScene;

    /**
     * Loads, off the main thread, the scene of a weather (its icon, by day or night), so that
     * switching to it later finds it ready.
     */
    public void loadAssetsAsync(final int iconId, final boolean isDay) {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                mLoadedScene = findScene(iconId, isDay);
            }
        });
    }

    /**
     * The pages turned to a city: its weather's scene is shown (with the switch animation when
     * animate and the user allows scene animations).
     */
    public void switchScreen(final int iconId, final boolean isDay, boolean animate) {
        mReleased = false;
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                mShownScene = findScene(iconId, isDay);
            }
        });
    }

    private static SceneData findScene(int iconId, boolean isDay) {
        try {
            return MJSceneDataManager.Companion.getInstance().findMatchScene(iconId, isDay);
        } catch (Throwable t) {
            MJLogger.e("MJSceneManager", t);
            return null;
        }
    }
}
