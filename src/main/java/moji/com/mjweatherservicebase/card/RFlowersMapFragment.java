/*
 * Shows flower-viewing spots as Mapbox markers on a map fragment, with an optional pin for the
 * user's position, and opens a spot's detail page from a marker. Two independent inputs must both
 * arrive before drawing: setData from the host supplies the spot list and location, and the async
 * map-ready callback supplies the map; each sets its own flag and calls loadData, so either order
 * works. Marker selection, camera moves and info-window icons are coordinated through the shared
 * fields selectedMarker, cameraMovedByMarker and zoom. getShareBitmap returns a map snapshot plus
 * a capture of the root view for sharing.
 */
package moji.com.mjweatherservicebase.card;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.dradenix.base.MJFragment;
import com.dradenix.base.MapboxLoader;
import com.dradenix.common.bean.spot.SpotMaps;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweatherservicebase.R;

public class RFlowersMapFragment extends MJFragment implements View.OnClickListener {
    private ChinaMapView mapView;
    private ImageView myLocationButton;
    private View maskView;
    private View rootView;
    private LinearLayout tipLayout;
    private MapboxMap mapboxMap;
    private UiSettings uiSettings;
    private List<SpotMaps.spot_maps.spot_map> spotMapList;
    /**
     * Indexes the markers currently on the map by their LatLng so refreshMarkers can add only new
     * positions; lookups rely on LatLng equality, so two spots with identical coordinates share
     * one entry.
     */
    private SimpleArrayMap<LatLng, Marker> markersByPosition;
    /**
     * Last camera zoom seen when the camera went idle; reused when centering on a tapped marker so
     * selecting does not change the zoom level.
     */
    private double zoom = 6.0;
    /**
     * Set while a marker tap moves the camera so the move-started listener does not deselect that
     * same marker; cleared on camera idle.
     */
    private boolean cameraMovedByMarker = false;
    private Marker selectedMarker;
    /**
     * Fallback center used when no valid user location arrives; setData overwrites this object's
     * coordinates in place when it gets a valid location.
     */
    private LatLng centerLatLng = new LatLng(38.8289, 102.4543);
    private boolean hasUserLocation = false;
    private boolean dataSet = false;
    private boolean mapReady = false;
    private Icon normalIcon;
    private Icon clickedIcon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markersByPosition = new SimpleArrayMap<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_rflowers_map, container, false);
            // The access token is checked, initialized if empty, and checked again; if it is still
            // empty the throw routes into the catch, which shows an error toast, retries
            // initialization and returns no view, leaving mapView null so every lifecycle forward
            // below is skipped.
            if (TextUtils.isEmpty(Mapbox.getAccessToken()))
                MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            if (TextUtils.isEmpty(Mapbox.getAccessToken()))
                throw new IllegalStateException("mapbox not initialized");
        } catch (Throwable th) {
            ToastTool.showToast(R.string.mapbox_map_load_error);
            MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            return null;
        }
        mapView = rootView.findViewById(R.id.ski_map);
        tipLayout = rootView.findViewById(R.id.ll_red_leaves_scene_map_tip);
        if (null != mapView)
            mapView.onCreate(savedInstanceState);
        maskView = rootView.findViewById(R.id.map_mask);
        myLocationButton = rootView.findViewById(R.id.iv_my_location);
        myLocationButton.setOnClickListener(this);
        // Stays hidden until loadData confirms a valid user location, since the button recenters
        // on centerLatLng.
        myLocationButton.setVisibility(View.INVISIBLE);
        initMap();
        return rootView;
    }

    /**
     * Recenters at zoom 6 rather than the remembered zoom, so a user who zoomed far out or in
     * returns to a regional view.
     */
    private void clickToMyPosition() {
        if (centerLatLng != null) {
            moveCamera(centerLatLng, 6);
        }
    }

    private void initMap() {
        if (null == mapView) {
            return;
        }
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                RFlowersMapFragment.this.mapboxMap = mapboxMap;
                // Zoom is clamped to 1.7 through 16; the country overview uses 1.8, just inside
                // the lower bound.
                RFlowersMapFragment.this.mapboxMap.setMinZoomPreference(1.7);
                RFlowersMapFragment.this.mapboxMap.setMaxZoomPreference(16);
                uiSettings = RFlowersMapFragment.this.mapboxMap.getUiSettings();
                setMapUI(uiSettings);

                setupMapListeners();
                // mapReady is set before loadData so the call can proceed if setData has already
                // run; otherwise setData's own loadData call will draw later.
                mapReady = true;
                loadData();
            }
        });
    }

    private void loadData() {
        // Runs only once both the map and the data are present; with an empty or missing spot list
        // it just shows the default country view and leaves the mask and tip as they are.
        if (mapReady && dataSet) {
            if (mapboxMap == null || spotMapList == null || spotMapList.isEmpty()) {
                moveToDefaultCenter();
                return;
            }
            // Without a user location the camera shows the whole-country view at zoom 1.8; with
            // one it centers on the user at the remembered zoom, 6.0 unless the camera has since
            // settled elsewhere.
            if (!hasUserLocation) {
                moveCamera(new LatLng(38.8289, 102.4543), 1.8);
            } else {
                moveCamera(centerLatLng, zoom);
            }
            refreshMarkers(spotMapList);
            if (hasUserLocation) {
                updateUserClickedMarker(centerLatLng);
                myLocationButton.setVisibility(View.VISIBLE);
            }
            maskView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setMapUI(UiSettings uiSettings) {
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setAttributionEnabled(false);
    }

    /**
     * Draws the user's position as a symbol layer rather than a marker, so it is not returned by
     * getMarkers and is not removed by refreshMarkers. The first call registers the image, a
     * GeoJSON source and the layer; later calls, when the layer already exists, only replace the
     * source's point.
     */
    @SuppressLint("WrongConstant")
    private void updateUserClickedMarker(LatLng latLng) {
        if (mapboxMap == null) {
            return;
        }
        if (null == mapboxMap.getLayer("MyLocationLayer")) {
            if (null == mapboxMap.getImage("MyLocationImg")) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.short_time_map_myposition);
                mapboxMap.addImage("MyLocationImg", bitmap);
            }
            // GeoJSON points take longitude first, so the LatLng is passed as (lon, lat).
            FeatureCollection myLocation = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()))});
            // A source left over without its layer is removed first because adding a source under
            // an existing id is not allowed.
            if (null != mapboxMap.getSource("MyLocationSource")) {
                mapboxMap.removeSource("MyLocationSource");
            }
            mapboxMap.addSource(new GeoJsonSource("MyLocationSource", myLocation));
            SymbolLayer myLayer = new SymbolLayer("MyLocationLayer", "MyLocationSource");
            myLayer.setSourceLayer("MyLocationSource");
            myLayer.withProperties(
                    PropertyFactory.iconImage("MyLocationImg"),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconAnchor("center")
            );
            mapboxMap.addLayer(myLayer);
        } else {
            GeoJsonSource source = (GeoJsonSource) mapboxMap.getSource("MyLocationSource");
            if (source != null) {
                source.setGeoJson(FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()))}));
            }
        }
    }

    /**
     * Hides the logo and attribution only for the snapshot and turns both on again in the
     * callback. The callback receives the map snapshot first and then, when the drawing cache can
     * be built, a capture of the root view; it receives null when the map is not ready.
     */
    public void getShareBitmap(@NonNull final ShareCallback callback) {
        if (null != mapboxMap) {
            uiSettings.setLogoEnabled(false);
            uiSettings.setAttributionEnabled(false);
            mapboxMap.snapshot(new MapboxMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    uiSettings.setLogoEnabled(true);
                    uiSettings.setAttributionEnabled(true);
                    ArrayList<Bitmap> bitmaps = new ArrayList<>();
                    bitmaps.add(bitmap);
                    if (null != rootView) {
                        // The old drawing cache is destroyed before rebuilding so the capture
                        // reflects the current view state rather than an earlier one.
                        rootView.destroyDrawingCache();
                        rootView.buildDrawingCache();
                        Bitmap maskBitmap = rootView.getDrawingCache();
                        if (null != maskBitmap) {
                            bitmaps.add(maskBitmap);
                        }
                    }
                    callback.onBack(bitmaps);
                }
            });
        } else {
            callback.onBack(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == myLocationButton) {
            clickToMyPosition();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mapView)
            mapView.onDestroy();
        // Markers die with the map, so the index and the ready flag are reset; a recreated view
        // will not draw until its new map reports ready.
        markersByPosition.clear();
        mapReady = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (null != mapView)
            mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mapView)
            mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mapView)
            mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mapView)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A failure starting the map is treated as fatal for the screen: it is logged, a toast is
        // shown, Mapbox initialization is retried for the next attempt and the host activity is
        // finished.
        try {
            if (null != mapView)
                mapView.onStart();
        } catch (Throwable th) {
            MJLogger.e("RFlowersMapFragment", th);
            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mapView)
            mapView.onStop();
    }

    /**
     * A null data object still marks the data as set, so loadData falls back to the default
     * country view instead of waiting forever. The location is used only when LocationUtil accepts
     * it; otherwise centerLatLng keeps its default and hasUserLocation stays false.
     */
    public void setData(RFlowersMapInfo data, double lat, double lon) {
        if (null != data) {
            spotMapList = data.map;
            if (LocationUtil.isLatLanValid(lat, lon)) {
                centerLatLng.setLatitude(lat);
                centerLatLng.setLongitude(lon);
                hasUserLocation = true;
            }
        }
        MJLogger.d("SkiMapFragment", "setData:  lat = " + lat + "; lon = " + lon);
        dataSet = true;
        loadData();
    }

    private void setupMapListeners() {
        mapboxMap.addOnCameraMoveStartedListener(new MapboxMap.OnCameraMoveStartedListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onCameraMoveStarted(int reason) {
                // Any camera move not started by a marker tap, such as a user pan, drops the
                // current selection and closes its info window.
                if (!cameraMovedByMarker && selectedMarker != null) {
                    mapboxMap.deselectMarker(selectedMarker);
                    selectedMarker = null;
                }
            }
        });
        mapboxMap.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                zoom = mapboxMap.getCameraPosition().zoom;
                cameraMovedByMarker = false;
            }
        });
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {
                // A marker needs two taps to open its detail page: the first selects it and eases
                // the camera to it, the second on the same marker opens the spot. Returning false
                // keeps the map's default handling, which shows the info window.
                if (selectedMarker == marker) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_NAME_CK, "1");
                    String id = marker.getSnippet();
                    openSpotDetail(id);
                    selectedMarker = null;
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_NAME_CK, "0");
                    cameraMovedByMarker = true;
                    selectedMarker = marker;
                    moveCamera(selectedMarker.getPosition(), zoom);
                }
                return false;
            }
        });
        mapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull LatLng point) {
                if (selectedMarker != null) {
                    mapboxMap.deselectMarker(selectedMarker);
                    selectedMarker = null;
                }
            }
        });
        // The info window is built fresh for each shown marker, and building it is also where the
        // marker switches to the highlighted icon; the close listener below switches it back. A
        // marker without a title gets a hidden window.
        mapboxMap.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {
            @Nullable
            @Override
            public View getInfoWindow(@NonNull Marker marker) {
                View infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.rflowers_spot_map_info, null);
                TextView infoText = infoWindow.findViewById(R.id.ski_info_text);
                String title = marker.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    infoText.setText(title);
                } else {
                    infoWindow.setVisibility(View.GONE);
                }
                marker.setIcon(getClickedIcon());
                return infoWindow;
            }
        });
        mapboxMap.setOnInfoWindowCloseListener(new MapboxMap.OnInfoWindowCloseListener() {
            @Override
            public void onInfoWindowClose(@NonNull Marker marker) {
                marker.setIcon(getNormalIcon());
            }
        });
        // Opening from the info window clears the selection so the next tap on that marker starts
        // a fresh first-tap select.
        mapboxMap.setOnInfoWindowClickListener(new MapboxMap.OnInfoWindowClickListener() {
            @Override
            public boolean onInfoWindowClick(@NonNull Marker marker) {
                String id = marker.getSnippet();
                openSpotDetail(id);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_PAGE_CK);
                selectedMarker = null;
                return false;
            }
        });
    }

    private void moveToDefaultCenter() {
        if (mapboxMap == null) {
            return;
        }
        MJLogger.d("SkiMapFragment", "showCountry: ");
        moveCamera(new LatLng(38.8289, 102.4543), 1.8);
    }

    /**
     * Icons are created once from the application context and cached, so every marker shares the
     * same two Icon instances.
     */
    private Icon getNormalIcon() {
        if (normalIcon == null) {
            IconFactory iconFactory = IconFactory.getInstance(AppDelegate.getAppContext());
            normalIcon = iconFactory.fromResource(R.drawable.rflowers_map);
        }
        return normalIcon;
    }

    // The marker snippet starts with the spot id, followed by "@".
    private void openSpotDetail(String id) {
        // Only an id that parses to a positive integer opens the detail page. For example, a
        // snippet "123@x" splits into "123" and "x" and opens spot 123, while "abc@x" logs the
        // parse error and does nothing.
        int skiSpotId = -1;
        if (!TextUtils.isEmpty(id) && id.contains("@")) {
            String[] split = id.split("@");
            if (split.length > 1) {
                String spotId = split[0];
                try {
                    skiSpotId = Integer.parseInt(spotId);
                } catch (NumberFormatException e) {
                    MJLogger.e("RFlowersMapFragment", e);
                }
            }
        }
        // Ids of zero or less, including the -1 default for an empty snippet or one without "@",
        // are ignored.
        if (skiSpotId > 0) {
            SpotJumpManager.INSTANCE.openSpotDetailActivity(skiSpotId);
        }
    }

    private void moveCamera(@NonNull LatLng center, double zoom) {
        if (mapboxMap == null) {
            return;
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(center, zoom);
        // Eases over 300 ms instead of jumping; a null map, before ready or after teardown, is
        // ignored.
        mapboxMap.easeCamera(update, 300);
    }

    /**
     * Diffs the new spot list against markers already on the map by position. For example, with
     * markers at A and B and a new list of B and C, A is removed, B is kept unchanged and only C
     * is added. The selected marker is never removed here, even when its position is no longer in
     * the list.
     */
    private void refreshMarkers(@NonNull List<SpotMaps.spot_maps.spot_map> spotMapList) {
        // Skips the update when the fragment is not attached to an activity, since marker icons
        // and views need a live context.
        if (null == mapboxMap || null == getActivity() || !isAdded() || isDetached()) {
            return;
        }
        MJLogger.d("SkiMapFragment", "refreshMarker: ");
        List<SpotMaps.spot_maps.spot_map> spots = new ArrayList<>();
        List<LatLng> newPoints = new ArrayList<>();
        for (SpotMaps.spot_maps.spot_map skisBean : spotMapList) {
            LatLng latLng = new LatLng(skisBean.getLat(), skisBean.getLon());
            newPoints.add(latLng);
            if (!markersByPosition.containsKey(latLng)) {
                spots.add(skisBean);
            }
        }
        List<Marker> markers = mapboxMap.getMarkers();
        for (Marker marker : markers) {
            if (!newPoints.contains(marker.getPosition()) && marker != selectedMarker) {
                markersByPosition.remove(marker.getPosition());
                marker.remove();
            }
        }
        for (SpotMaps.spot_maps.spot_map skisBean : spots) {
            MarkerOptions options = new MarkerOptions();
            LatLng latLng = new LatLng(skisBean.getLat(), skisBean.getLon());
            options.position(latLng);
            options.title(skisBean.getSpotName());
            // The snippet carries the spot id before "@", which openSpotDetail parses back out.
            options.setSnippet(String.valueOf(skisBean.getSpotId()) + "@" + spots);
            options.icon(getNormalIcon());
            Marker marker = mapboxMap.addMarker(options);
            markersByPosition.put(latLng, marker);
        }
    }

    private Icon getClickedIcon() {
        if (clickedIcon == null) {
            IconFactory iconFactory = IconFactory.getInstance(AppDelegate.getAppContext());
            clickedIcon = iconFactory.fromResource(R.drawable.rflowers_map_click);
        }
        return clickedIcon;
    }
}
