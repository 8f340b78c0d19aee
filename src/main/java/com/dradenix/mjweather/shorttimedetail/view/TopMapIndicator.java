/*
 * Shows a precipitation map legend made of three image views found after inflation: a minimum
 * flag, a color indicator and a maximum flag. changeState drives it from the map mode. FEED slides
 * the bar up by the x36 dimension and stops listening. SNOW shows the bar with snow images and
 * stops listening. Any other mode shows rain images and subscribes to the default EventBus, where
 * RainToSnowEvent swaps between the rain images and the snow flags with the rain color indicator.
 * Attaching to a window subscribes, and detaching unsubscribes.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dradenix.mjweather.shorttimedetail.model.MapMode;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopMapIndicator extends LinearLayout {

    private ImageView minFlagView;
    private ImageView indicatorView;
    private ImageView maxFlagView;

    public TopMapIndicator(Context context) {
        super(context);
    }

    public TopMapIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMapIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void loadRainImages() {

        Picasso.get().load(R.drawable.rain_flag_min).into(minFlagView);
        Picasso.get().load(R.drawable.rain_flag_max).into(maxFlagView);
        Picasso.get().load(R.drawable.rain_color_indicator).into(indicatorView);
    }


    private void loadSnowImages(boolean animate) {

        Picasso.get().load(R.drawable.short_map_snow_min).into(minFlagView);
        Picasso.get().load(R.drawable.short_map_snow_max).into(maxFlagView);

        // When animate is false, only the flags change; the indicator keeps the
        // rain_color_indicator image.
        if (animate) {
            Picasso.get().load(R.drawable.short_snow_indicator).into(indicatorView);
        } else {
            Picasso.get().load(R.drawable.rain_color_indicator).into(indicatorView);
        }

    }

    public void changeState(MapMode mode) {
        switch (mode) {
            case FEED:
                animate().translationY(-getResources().getDimensionPixelSize(R.dimen.x36)).start();
                // Each register and unregister call is guarded by isRegistered, so repeated mode
                // changes never register the view twice.
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                break;
            case SNOW:
                animate().translationY(0).start();
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                loadSnowImages(true);
                break;
            default:
                animate().translationY(0).start();
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                loadRainImages();
                break;

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching subscribes whatever the last mode was, so a view reattached in FEED or SNOW
        // mode receives RainToSnowEvent again until the next changeState.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The image-loading methods use these fields, so changeState and events must arrive only
        // after inflation has finished.
        minFlagView = (ImageView) findViewById(R.id.min_flag);
        indicatorView = (ImageView) findViewById(R.id.color_indicator);
        maxFlagView = (ImageView) findViewById(R.id.max_flag);
    }

    @Subscribe
    public void onTopShortRainDateChange(RainToSnowEvent event) {
        if (event.isSnow) {
            loadSnowImages(false);
        } else {
            loadRainImages();
        }
    }

    public static class RainToSnowEvent {
        public boolean isSnow;

        public RainToSnowEvent(boolean isSnow) {
            this.isSnow = isSnow;
        }

    }
}
