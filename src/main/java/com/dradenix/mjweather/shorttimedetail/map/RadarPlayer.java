/*
 * Turns a MapSeekBar and a play/pause ImageView into a radar animation controller. Public methods
 * become seek bar status changes, and the bar's status callbacks come back here to swap the button
 * icon and record user pauses. Loading progress reaches the bar through an internal CacheListener,
 * and progress of 1.0 or more marks the bar READY. The button is enabled once the bar reports that
 * its data is ready.
 */
package com.dradenix.mjweather.shorttimedetail.map;

import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.FloatRange;

import com.dradenix.mjweather.shorttimedetail.model.CacheListener;
import com.dradenix.mjweather.shorttimedetail.view.MapSeekBar;

import java.util.ArrayList;

import moji.com.mjweather.R;

public class RadarPlayer implements MapSeekBar.onStatusChangeListener {

    private MapSeekBar seekBar;
    private ImageView playButton;
    private CacheListener cacheListener;

    /**
     * Set true by onSeekBarPause and false by onSeekBarPlay; the ByCode callbacks change only the
     * icon and leave this flag as it was.
     */
    private boolean userPaused = false;

    public RadarPlayer(Handler handler, MapSeekBar bar, ImageView button) {
        new ArrayList<>();
        seekBar = bar;
        playButton = button;
        seekBar.setHandler(handler);
        seekBar.setOnStatusChangeListener(this);
        cacheListener = new CacheListener() {
            @Override
            public void onLoadingProgressUpdated(@FloatRange(from = 0.0, to = 1.0) float progress) {
                if (seekBar != null) {
                    seekBar.setLoadingProgress(progress);
                }
            }
        };
    }


    public void changeToCurrentTime() {
        seekBar.changeToCurrentTime();
    }

    /**
     * Clearing only pauses the bar; the handler and listener registrations stay in place.
     */
    public void clear() {
        stop();
    }


    public boolean isPlay() {
        return seekBar.isPlaying();
    }


    public boolean isUserPaused() {
        return userPaused;
    }

    @Override
    public void onSeekBarDataReady() {
        playButton.setEnabled(true);
    }

    @Override
    public void onSeekBarPause() {
        userPaused = true;
        playButton.setImageResource(R.drawable.map_play);
    }

    @Override
    public void onSeekBarPauseByCode() {
        playButton.setImageResource(R.drawable.map_play);
    }

    @Override
    public void onSeekBarPlay() {
        userPaused = false;
        playButton.setImageResource(R.drawable.short_time_map_pause);
    }

    @Override
    public void onSeekBarPlayByCode() {
        playButton.setImageResource(R.drawable.short_time_map_pause);
    }


    public void pause() {
        seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.PAUSE);
    }

    public void pauseByPressed() {
        seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.PAUSE_PRESSED);
    }


    public void resume() {
        seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.RESUME_FROM_SEEK);
    }

    public void resumeByPressed() {
        seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.RESUME_PRESSED);
    }

    public void setTimeStrs(String[] timeStrs, int[] hours) {
        seekBar.setTimeStrs(timeStrs, hours);
    }

    /**
     * Sets the same PAUSE status as pause(), so the two behave identically here.
     */
    public void stop() {
        seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.PAUSE);
    }


    /**
     * Example: 0.5 only moves the bar's loading indicator, while 1.0 moves it to full and also
     * switches the bar to READY.
     */
    public void updateLoadingProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        if (cacheListener != null) {
            cacheListener.onLoadingProgressUpdated(progress);
        }
        if (progress >= 1.0f) {
            seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.READY);
        }
    }

}
