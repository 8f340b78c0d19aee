// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map's state: camera, zoom range, style layers (bottom to top), sources, images,
 * markers, polylines, polygons, the selected markers and the listeners. Camera updates take effect
 * at once; their callback's onFinish and the idle listeners follow on the main looper after the
 * duration, and a newer camera change cancels a pending one (onCancel). Adding a layer or source
 * whose id exists throws; a source still used by a layer is not removed.
 */
public final class MapboxMap {
    private static final int DEFAULT_DURATION_MS = 300;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Marker> selectedMarkers = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();
    private final List<OnCameraMoveStartedListener> cameraMoveStartedListeners = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowCloseListener infoWindowCloseListener;
    private CancelableCallback pendingCallback;
    private Runnable pendingFinish;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(this, mapView);
    }

    // ---- style ----

    /** Drops the runtime layers, sources and images, then reports the style loaded. */
    public void setStyle(final String url, final OnStyleLoadedListener listener) {
        layers.clear();
        sources.clear();
        images.clear();
        mapView.mainHandler.post(() -> {
            if (listener != null) {
                listener.onStyleLoaded(url);
            }
            mapView.onStyleLoaded();
        });
    }

    public void addLayer(Layer layer) {
        addLayerAt(layer, layers.size());
    }

    /** A missing "below" layer puts the new layer on top. */
    public void addLayerBelow(Layer layer, String below) {
        int index = indexOfLayer(below);
        addLayerAt(layer, index < 0 ? layers.size() : index);
    }

    /** A missing "above" layer puts the new layer on top. */
    public void addLayerAbove(Layer layer, String above) {
        int index = indexOfLayer(above);
        addLayerAt(layer, index < 0 ? layers.size() : index + 1);
    }

    private void addLayerAt(Layer layer, int index) {
        // A duplicate id throws IllegalStateException in this stub, unlike the Mapbox SDK, which
        // reports it with its own CannotAddLayerException.
        if (indexOfLayer(layer.getId()) >= 0) {
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(index, layer);
        mapView.invalidateMap();
    }

    private int indexOfLayer(String id) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public Layer getLayer(String id) {
        int index = indexOfLayer(id);
        return index < 0 ? null : layers.get(index);
    }

    /** Bottom to top. */
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Layer removeLayer(String id) {
        Layer layer = getLayer(id);
        return layer != null && removeLayer(layer) ? layer : null;
    }

    public boolean removeLayer(Layer layer) {
        boolean removed = layers.remove(layer);
        if (removed) {
            mapView.invalidateMap();
        }
        return removed;
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
        mapView.invalidateMap();
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    /** Returns null, keeping the source, while a layer still draws it. */
    public Source removeSource(String id) {
        Source source = sources.get(id);
        if (source == null) {
            return null;
        }
        for (Layer layer : layers) {
            if (id.equals(layer.getSourceId())) {
                return null;
            }
        }
        sources.remove(id);
        mapView.invalidateMap();
        return source;
    }

    public boolean removeSource(Source source) {
        return sources.get(source.getId()) == source && removeSource(source.getId()) != null;
    }

    /** Replaces an image with the same name. */
    public void addImage(String name, Bitmap image) {
        images.put(name, image);
        mapView.invalidateMap();
    }

    public Bitmap getImage(String name) {
        return images.get(name);
    }

    public void removeImage(String name) {
        if (images.remove(name) != null) {
            mapView.invalidateMap();
        }
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMinZoomPreference(double zoom) {
        minZoom = zoom;
        jumpTo(cameraPosition.target, cameraPosition.zoom);
    }

    public void setMaxZoomPreference(double zoom) {
        maxZoom = zoom;
        jumpTo(cameraPosition.target, cameraPosition.zoom);
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, 0, null);
    }

    public void easeCamera(CameraUpdate update) {
        easeCamera(update, DEFAULT_DURATION_MS);
    }

    public void easeCamera(CameraUpdate update, int durationMs) {
        easeCamera(update, durationMs, null);
    }

    public void easeCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        changeCamera(update, durationMs, callback);
    }

    /**
     * The camera that shows the bounds inside the view minus padding (left, top, right, bottom,
     * in pixels), within the zoom range.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        double width = Math.max(1, mapView.getWidth() - padding[0] - padding[2]);
        double height = Math.max(1, mapView.getHeight() - padding[1] - padding[3]);
        double west = Projection.lngToX(bounds.getLonWest());
        double east = Projection.lngToX(bounds.getLonEast());
        double north = Projection.latToY(bounds.getLatNorth());
        double south = Projection.latToY(bounds.getLatSouth());
        double zoom0 = projection.worldSize(0);
        double zoom = Math.log(Math.min(width / ((east - west) * zoom0), height / ((south - north) * zoom0))) / Math.log(2);
        zoom = clampZoom(zoom);
        double scale = projection.worldSize(zoom);
        double x = (west + east) / 2 - (padding[0] - padding[2]) / 2.0 / scale;
        double y = (north + south) / 2 - (padding[1] - padding[3]) / 2.0 / scale;
        return new CameraPosition(new LatLng(Projection.yToLat(y), Projection.xToLng(x)), zoom);
    }

    private double clampZoom(double zoom) {
        return Double.isNaN(zoom) ? minZoom : Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    /** Sets the camera at once, within the zoom range and the Mercator latitude limit. */
    void jumpTo(LatLng target, double zoom) {
        double latitude = Math.max(-Projection.MAX_LATITUDE, Math.min(Projection.MAX_LATITUDE, target.getLatitude()));
        double longitude = Projection.wrapLongitude(target.getLongitude());
        cameraPosition = new CameraPosition(latitude == target.getLatitude() && longitude == target.getLongitude()
                ? target : new LatLng(latitude, longitude), clampZoom(zoom));
        mapView.invalidateMap();
    }

    private void changeCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        cancelPendingCamera();
        CameraPosition next = update.getCameraPosition(this);
        notifyMoveStarted(OnCameraMoveStartedListener.REASON_API_ANIMATION);
        // In this stub the camera jumps straight to its final position, unlike the Mapbox SDK,
        // which eases through intermediate positions over the duration. Only onFinish and the idle
        // listeners wait for the delay.
        jumpTo(next.target != null ? next.target : cameraPosition.target, next.zoom);
        pendingCallback = callback;
        pendingFinish = () -> {
            CancelableCallback finished = pendingCallback;
            pendingCallback = null;
            pendingFinish = null;
            if (finished != null) {
                finished.onFinish();
            }
            notifyCameraIdle();
        };
        mapView.mainHandler.postDelayed(pendingFinish, durationMs);
    }

    private void cancelPendingCamera() {
        if (pendingFinish == null) {
            return;
        }
        mapView.mainHandler.removeCallbacks(pendingFinish);
        pendingFinish = null;
        CancelableCallback cancelled = pendingCallback;
        pendingCallback = null;
        if (cancelled != null) {
            cancelled.onCancel();
        }
    }

    private void notifyMoveStarted(int reason) {
        for (OnCameraMoveStartedListener listener : new ArrayList<>(cameraMoveStartedListeners)) {
            listener.onCameraMoveStarted(reason);
        }
    }

    private void notifyCameraIdle() {
        for (OnCameraIdleListener listener : new ArrayList<>(cameraIdleListeners)) {
            listener.onCameraIdle();
        }
    }

    void onGestureStart() {
        cancelPendingCamera();
        notifyMoveStarted(OnCameraMoveStartedListener.REASON_API_GESTURE);
    }

    void onGestureEnd() {
        notifyCameraIdle();
    }

    /** Moves the camera target by a distance in view pixels. */
    void panBy(float dx, float dy) {
        double scale = projection.worldSize(cameraPosition.zoom);
        double x = Projection.lngToX(cameraPosition.target.getLongitude()) + dx / scale;
        double y = Projection.latToY(cameraPosition.target.getLatitude()) + dy / scale;
        jumpTo(new LatLng(Projection.yToLat(y), Projection.xToLng(x)), cameraPosition.zoom);
    }

    void zoomBy(double delta) {
        jumpTo(cameraPosition.target, cameraPosition.zoom + delta);
    }

    // ---- annotations ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        addAnnotation(marker, markers);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void removeMarker(Marker marker) {
        removeAnnotation(marker);
    }

    /** Repositions the marker's info window after its position or icon changed. */
    public void updateMarker(Marker marker) {
        mapView.invalidateMap();
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = options.getPolyline();
        addAnnotation(polyline, polylines);
        return polyline;
    }

    public void removePolyline(Polyline polyline) {
        removeAnnotation(polyline);
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = options.getPolygon();
        addAnnotation(polygon, polygons);
        return polygon;
    }

    private <T extends Annotation> void addAnnotation(T annotation, List<T> list) {
        if (!list.contains(annotation)) {
            list.add(annotation);
            annotation.setMapboxMap(this);
            mapView.invalidateMap();
        }
    }

    /** A removed marker's info window closes first. */
    public void removeAnnotation(Annotation annotation) {
        if (annotation instanceof Marker) {
            deselectMarker((Marker) annotation);
        }
        if (markers.remove(annotation) | polylines.remove(annotation) | polygons.remove(annotation)) {
            annotation.setMapboxMap(null);
            mapView.invalidateMap();
        }
    }

    /** Closes other info windows, then opens this marker's one from the InfoWindowAdapter. */
    public void selectMarker(Marker marker) {
        if (marker == null || selectedMarkers.contains(marker) || !markers.contains(marker)) {
            return;
        }
        deselectMarkers();
        selectedMarkers.add(marker);
        // With no adapter, or an adapter that returns null, no window opens in this stub, unlike
        // the Mapbox SDK, which falls back to its default info window showing the marker's title
        // and snippet.
        View view = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (view != null) {
            mapView.showInfoWindow(marker, view);
        }
    }

    public void deselectMarker(Marker marker) {
        if (!selectedMarkers.remove(marker)) {
            return;
        }
        if (marker.isInfoWindowShown()) {
            mapView.hideInfoWindow(marker);
            if (infoWindowCloseListener != null) {
                infoWindowCloseListener.onInfoWindowClose(marker);
            }
        }
    }

    public void deselectMarkers() {
        for (Marker marker : new ArrayList<>(selectedMarkers)) {
            deselectMarker(marker);
        }
    }

    public List<Marker> getSelectedMarkers() {
        return new ArrayList<>(selectedMarkers);
    }

    /**
     * A tap on a marker's icon (bottom-centred on its position, 8 dp slack) goes to the marker
     * click listener; unless it returns true the marker's selection toggles. Any other tap closes
     * the info windows and goes to the map click listeners.
     */
    void onTap(PointF point) {
        float slack = 8 * mapView.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            int width = icon != null ? icon.getWidth() : 0;
            int height = icon != null ? icon.getHeight() : 0;
            PointF at = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(point.x - at.x) <= width / 2f + slack && point.y >= at.y - height - slack && point.y <= at.y + slack) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    if (selectedMarkers.contains(marker)) {
                        deselectMarker(marker);
                    } else {
                        selectMarker(marker);
                    }
                }
                return;
            }
        }
        deselectMarkers();
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners)) {
            listener.onMapClick(latLng);
        }
    }

    /** A click on an open info window; unless the listener returns true the window closes. */
    void onInfoWindowClick(Marker marker) {
        if (infoWindowClickListener == null || !infoWindowClickListener.onInfoWindowClick(marker)) {
            deselectMarker(marker);
        }
    }

    /** The map drawn as a bitmap, handed over on the main looper. */
    public void snapshot(final SnapshotReadyCallback callback) {
        mapView.mainHandler.post(() -> callback.onSnapshotReady(mapView.snapshot()));
    }

    // ---- listeners ----

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        infoWindowCloseListener = listener;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListeners.add(listener);
    }

    /** Never called: the stand-in's view has no pinch or multi-finger move detector. */
    public void addOnScaleListener(OnScaleListener listener) {
    }

    /** Never called: the stand-in's view has no pinch or multi-finger move detector. */
    public void addOnMoveListener(OnMoveListener listener) {
    }

    /** Never called: without a render loop no frame rate is measured. */
    public void setOnFpsChangedListener(OnFpsChangedListener listener) {
    }

    public interface OnStyleLoadedListener {
        void onStyleLoaded(String style);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        boolean onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 2;
        int REASON_API_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnScaleListener {
        void onScaleBegin(StandardScaleGestureDetector detector);

        void onScale(StandardScaleGestureDetector detector);

        void onScaleEnd(StandardScaleGestureDetector detector);
    }

    public interface OnMoveListener {
        void onMoveBegin(MoveGestureDetector detector);

        void onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public interface OnFpsChangedListener {
        void onFpsChanged(double fps);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }
}
