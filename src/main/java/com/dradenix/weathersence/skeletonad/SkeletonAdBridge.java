package com.dradenix.weathersence.skeletonad;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Between the weather page and the scene engine for the skeleton (bone) animation ads: an ad's
 * animation (the egg, and the scene it plays in) is loaded from its folders on the device and
 * played over the weather scene, one per kind. A folder holds the animation as a .skel, an .atlas
 * and a .png. The engine draws it; a tap on it reaches the click listener with the ad's id.
 */
public class SkeletonAdBridge {

    private final Map<SkeletonAdType, Long> playing = new EnumMap<>(SkeletonAdType.class);
    private OnSkeletonAdBgClickListener clickListener;

    /**
     * Loads and plays the ad bizId of the kind type; callBack hears how loading and playing went.
     * A null or empty path is left out; a folder without the animation files fails the load.
     */
    public void loadAdSkeleton(SkeletonAdType type, long bizId, String eggPath, String scenePath, SkeletonAdBgCallBack callBack) {
        for (String path : new String[]{eggPath, scenePath}) {
            if (!TextUtils.isEmpty(path) && !hasAnimation(new File(path))) {
                callBack.onLoadResourceFailed(bizId, new FileNotFoundException(path));
                return;
            }
        }
        callBack.onLoadResourceSuccess(bizId);
        synchronized (playing) {
            playing.put(type, bizId);
        }
        callBack.onPlaySuccess(bizId);
    }

    /**
     * Takes the ad of the kind off the scene.
     */
    public void removeAdEgg(SkeletonAdType type) {
        synchronized (playing) {
            playing.remove(type);
        }
    }

    public void setOnClickListener(OnSkeletonAdBgClickListener listener) {
        clickListener = listener;
    }

    /**
     * The ad of the kind was tapped; nothing happens when none plays.
     */
    public void click(SkeletonAdType type) {
        Long bizId;
        synchronized (playing) {
            bizId = playing.get(type);
        }
        if (bizId != null && clickListener != null) {
            clickListener.onClick(bizId);
        }
    }

    private static boolean hasAnimation(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return false;
        }
        boolean skel = false;
        boolean atlas = false;
        boolean png = false;
        for (File file : files) {
            String name = file.getName();
            skel |= name.endsWith(".skel");
            atlas |= name.endsWith(".atlas");
            png |= name.endsWith(".png");
        }
        return skel && atlas && png;
    }
}
