/*
 * Plays a local video file, muted, onto a TextureView through MediaPlayer. play stores the path
 * and opens at once if the surface already exists; otherwise onSurfaceTextureAvailable opens it
 * later, so the two may arrive in either order. open prepares asynchronously, and the prepared
 * callback starts playback. Completion and errors go to the listener. stop also runs when the
 * surface is destroyed; it releases both the player and the surface, so a later open can build
 * them again.
 */
package com.dradenix.mjad.splash.view.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.dradenix.tool.log.MJLogger;

import java.io.IOException;

/**
 * A splash video player drawing on a TextureView with the system MediaPlayer; muted.
 */
public class AdTextureVideoPlayer extends AdSplashVideoPlayer implements TextureView.SurfaceTextureListener {

    private static final String TAG = "AdTextureVideoPlayer";
    private final TextureView mTextureView;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private String mPath;
    /**
     * Set once preparation finishes and cleared by stop. It is passed to onError so the listener
     * knows whether the error came after the video was ready.
     */
    private boolean mPrepared;

    public AdTextureVideoPlayer(Context context) {
        super(context);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return mTextureView;
    }

    @Override
    protected void play(String path) {
        mPath = path;
        if (mTextureView.isAvailable()) {
            open(mTextureView.getSurfaceTexture());
        }
    }

    private void open(SurfaceTexture texture) {
        // Returns when there is nothing to play yet or a player already exists. This keeps a
        // second player from being built when both play and the surface callback reach open.
        if (mPath == null || mPlayer != null) {
            return;
        }
        mSurface = new Surface(texture);
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mPath);
            mPlayer.setSurface(mSurface);
            mPlayer.setVolume(0f, 0f);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPrepared = true;
                    mp.start();
                    if (mListener != null) {
                        mListener.onPrepared();
                    }
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mListener != null) {
                        mListener.onCompletion();
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mListener != null) {
                        mListener.onError(mPrepared);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            MJLogger.e(TAG, e);
            // Releases whatever was built before the failure, so the mPlayer guard does not block
            // the next open.
            stop();
            if (mListener != null) {
                mListener.onError(false);
            }
        }
    }

    @Override
    public void stop() {
        mPrepared = false;
        if (mPlayer != null) {
            try {
                // stop throws in states such as never prepared; the exception is logged and
                // release still runs.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                MJLogger.e(TAG, e);
            }
            mPlayer.release();
            mPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        open(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stop();
        // true lets the TextureView release the SurfaceTexture, since the player has just let go
        // of it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
