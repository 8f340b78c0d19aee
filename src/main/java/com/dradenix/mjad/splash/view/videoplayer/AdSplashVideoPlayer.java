package com.dradenix.mjad.splash.view.videoplayer;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjad.splash.data.AdSplashVideo;

import java.io.File;

/**
 * Plays a splash video from its local file.
 */
public abstract class AdSplashVideoPlayer extends AbsAdVideoPlayer {

    public AdSplashVideoPlayer(Context context) {
        super(context);
    }

    /**
     * Whether the default splash picture shows under the video until it plays; this player
     * draws none under it, so the call changes nothing.
     */
    public void setShowDefault(boolean showDefault) {
    }

    public void startPlay(AdSplashVideo video) {
        if (video == null || TextUtils.isEmpty(video.filePath) || !new File(video.filePath).exists()) {
            if (mListener != null) {
                mListener.onDataError();
            }
            return;
        }
        if (mListener != null) {
            mListener.onReadyStart();
        }
        play(video.filePath);
    }

    protected abstract void play(String path);
}
