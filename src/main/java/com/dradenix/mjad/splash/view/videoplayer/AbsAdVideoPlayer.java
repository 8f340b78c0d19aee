package com.dradenix.mjad.splash.view.videoplayer;

import android.content.Context;
import android.view.View;

/**
 * A player of ad videos; its view goes where the video shows, the listener hears how playing
 * goes.
 */
public abstract class AbsAdVideoPlayer {

    public interface OnVideoStatListener {
        /** Playing is about to start. */
        void onReadyStart();

        /** The video is ready and plays. */
        void onPrepared();

        void onCompletion();

        /** readyStart: the error came after the video was ready. */
        void onError(boolean readyStart);

        /** The ad has no playable video. */
        void onDataError();
    }

    protected final Context mContext;
    protected OnVideoStatListener mListener;

    public AbsAdVideoPlayer(Context context) {
        mContext = context;
    }

    public void setOnVideoStatListener(OnVideoStatListener listener) {
        mListener = listener;
    }

    public abstract View getView();

    public abstract void stop();
}
