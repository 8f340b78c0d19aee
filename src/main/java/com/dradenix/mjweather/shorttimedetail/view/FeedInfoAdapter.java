package com.dradenix.mjweather.shorttimedetail.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.tool.AppDelegate;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * The info window of a short-time map marker: its title; none for a marker without one.
 */
public class FeedInfoAdapter implements MapboxMap.InfoWindowAdapter {

    @Override
    public View getInfoWindow(@NonNull Marker marker) {
        if (TextUtils.isEmpty(marker.getTitle())) {
            return null;
        }
        TextView view = new TextView(AppDelegate.getAppContext());
        view.setText(marker.getTitle());
        view.setBackgroundColor(0xFFFFFFFF);
        return view;
    }
}
