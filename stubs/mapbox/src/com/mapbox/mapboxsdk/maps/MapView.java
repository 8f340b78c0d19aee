// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map's view. It paints one plain colour instead of map tiles, holds the open info windows as
 * child views above their markers, turns taps into marker and map clicks, drags into pans and
 * double taps into zoom. Callbacks are posted to the main looper; onDestroy drops pending ones.
 */
public class MapView extends FrameLayout {
    public static final int DID_FINISH_LOADING_MAP = 6;
    public static final int DID_FINISH_RENDERING_MAP_FULLY_RENDERED = 13;
    public static final int DID_FINISH_LOADING_STYLE = 14;

    static final int BACKGROUND_COLOR = 0xFFF2EFE9;
    private static final String STATE_LATITUDE = "mapbox_cameraLatitude";
    private static final String STATE_LONGITUDE = "mapbox_cameraLongitude";
    private static final String STATE_ZOOM = "mapbox_cameraZoom";

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MapboxMap mapboxMap;
    private final GestureDetector gestureDetector;
    private final List<OnMapChangedListener> mapChangedListeners = new ArrayList<>();
    private final List<OnDidFinishLoadingMapListener> loadingListeners = new ArrayList<>();
    private final List<OnDidFinishRenderingMapListener> renderingListeners = new ArrayList<>();
    private final Map<Marker, View> infoWindows = new LinkedHashMap<>();
    private boolean destroyed;
    private boolean renderPending;
    private boolean moving;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(BACKGROUND_COLOR);
        mapboxMap = new MapboxMap(this);
        gestureDetector = new GestureDetector(context, new GestureListener(), mainHandler);
    }

    /** The map is handed over on the main looper; nothing is delivered after onDestroy. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (destroyed || callback == null) {
            return;
        }
        mainHandler.post(() -> callback.onMapReady(mapboxMap));
    }

    /** Restores the camera kept by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            mapboxMap.jumpTo(new LatLng(savedInstanceState.getDouble(STATE_LATITUDE),
                    savedInstanceState.getDouble(STATE_LONGITUDE)), savedInstanceState.getDouble(STATE_ZOOM));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        LatLng target = mapboxMap.getCameraPosition().target;
        outState.putDouble(STATE_LATITUDE, target.getLatitude());
        outState.putDouble(STATE_LONGITUDE, target.getLongitude());
        outState.putDouble(STATE_ZOOM, mapboxMap.getCameraPosition().zoom);
    }

    // There is no render thread or tile cache to start, stop or trim.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void addOnMapChangedListener(OnMapChangedListener listener) {
        mapChangedListeners.add(listener);
    }

    public void removeOnMapChangedListener(OnMapChangedListener listener) {
        mapChangedListeners.remove(listener);
    }

    public void addOnDidFinishLoadingMapListener(OnDidFinishLoadingMapListener listener) {
        loadingListeners.add(listener);
    }

    public void addOnDidFinishRenderingMapListener(OnDidFinishRenderingMapListener listener) {
        renderingListeners.add(listener);
    }

    /** Called by the map after each change: redraws and reports one finished render. */
    void invalidateMap() {
        if (!infoWindows.isEmpty()) {
            requestLayout();
        }
        invalidate();
        // Several changes made before the posted report runs share one report, and it always
        // passes true for fully, whereas Mapbox also reports partly drawn frames with false.
        if (renderPending || destroyed) {
            return;
        }
        renderPending = true;
        mainHandler.post(() -> {
            renderPending = false;
            for (OnDidFinishRenderingMapListener listener : new ArrayList<>(renderingListeners)) {
                listener.onDidFinishRenderingMap(true);
            }
            notifyMapChanged(DID_FINISH_RENDERING_MAP_FULLY_RENDERED);
        });
    }

    void onStyleLoaded() {
        notifyMapChanged(DID_FINISH_LOADING_STYLE);
        notifyMapChanged(DID_FINISH_LOADING_MAP);
        for (OnDidFinishLoadingMapListener listener : new ArrayList<>(loadingListeners)) {
            listener.onDidFinishLoadingMap();
        }
        invalidateMap();
    }

    private void notifyMapChanged(int change) {
        for (OnMapChangedListener listener : new ArrayList<>(mapChangedListeners)) {
            listener.onMapChanged(change);
        }
    }

    /** The map as a bitmap of the view's size: the plain map colour. */
    Bitmap snapshot() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(BACKGROUND_COLOR);
        return bitmap;
    }

    void showInfoWindow(final Marker marker, View view) {
        hideInfoWindow(marker);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        infoWindows.put(marker, view);
        view.setOnClickListener(v -> mapboxMap.onInfoWindowClick(marker));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        marker.setInfoWindowShown(true);
    }

    void hideInfoWindow(Marker marker) {
        View view = infoWindows.remove(marker);
        if (view != null) {
            removeView(view);
        }
        marker.setInfoWindowShown(false);
    }

    /** Each info window sits centred above its marker's icon. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<Marker, View> entry : infoWindows.entrySet()) {
            Marker marker = entry.getKey();
            View view = entry.getValue();
            PointF point = mapboxMap.getProjection().toScreenLocation(marker.getPosition());
            int iconHeight = marker.getIcon() != null && marker.getIcon().getBitmap() != null
                    ? marker.getIcon().getBitmap().getHeight() : 0;
            int x = Math.round(point.x - view.getMeasuredWidth() / 2f);
            int y = Math.round(point.y - iconHeight - view.getMeasuredHeight());
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed) {
            return false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (moving && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            moving = false;
            mapboxMap.onGestureEnd();
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Only single tap, double tap and one-finger drag are handled here, with no pinch zoom,
     * rotation, tilt or fling, which the gestures of Mapbox's own map view include.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mapboxMap.onTap(new PointF(e.getX(), e.getY()));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!mapboxMap.getUiSettings().isZoomGesturesEnabled()) {
                return false;
            }
            mapboxMap.onGestureStart();
            mapboxMap.zoomBy(1);
            mapboxMap.onGestureEnd();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mapboxMap.getUiSettings().isScrollGesturesEnabled()) {
                return false;
            }
            if (!moving) {
                moving = true;
                mapboxMap.onGestureStart();
            }
            mapboxMap.panBy(distanceX, distanceY);
            return true;
        }
    }

    public interface OnMapChangedListener {
        void onMapChanged(int change);
    }

    public interface OnDidFinishLoadingMapListener {
        void onDidFinishLoadingMap();
    }

    public interface OnDidFinishRenderingMapListener {
        void onDidFinishRenderingMap(boolean fully);
    }
}
