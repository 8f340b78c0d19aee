package com.dradenix.mjad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.File;

/**
 * The ad module's folders (in the app's files) and small helpers.
 */
public class AdUtil {

    private static final String ROOT = AppDelegate.getAppContext().getFilesDir().getAbsolutePath() + "/mjad/";
    /** Splash materials, named by the file name of their url. */
    public static final String PATH_SPLASH_AD = ROOT + "splash/";
    /** Egg and new-background animations, a folder per ad id and material md5. */
    public static final String PATH_WEATHER_EGG_AD = ROOT + "egg/";
    /** Apps downloaded from ads. */
    public static final String PATH_SD_DOWNLOAD_FILE = ROOT + "download/";
    /** Hold pictures of ad positions, a folder per position. */
    public static final String PATH_CACHE_HOLDER_AD = ROOT + "holder/";

    /**
     * Decodes an image file no larger than it needs to be for width x height (the decoded size
     * is a power-of-two part of the file's). Null when the file cannot be decoded.
     */
    public static Bitmap getBitmapByFile(File file, int width, int height, boolean rgb565) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            MJLogger.e("AdUtil", e);
            return null;
        }
    }

    /**
     * Ads show unless the user is a member or has ads switched off.
     */
    public static boolean isNeedShowAd(AdCommonInterface.AdPosition position) {
        ProcessPrefer prefer = new ProcessPrefer();
        return !prefer.getIsVip() && !prefer.getIsFreeAd();
    }

    public static void mjAdLog(String tag, String message) {
        MJLogger.d(tag, message);
    }
}
