/*
 * Runs a Mapbox map inside a RadarMapViewContainerView: it forwards the fragment lifecycle to the
 * MapView, loads a style, sets zoom limits and gestures, and then lets the presenter fetch tile
 * data that addTile passes to the container. A map tap places a single symbol-layer marker and
 * asks the presenter to reverse-geocode the point. onGeoSuccess turns the address into a title and
 * snippet for every registered MapEventSubscriber, and the fragment subscribes itself to forward
 * that into the parent's MapDataViewModel. The user's position comes from presenter.getMyPosition
 * and is drawn as a marker with an accuracy polygon. The flags needInitPosition, pendingInitZoom,
 * tileLoaded and pushOpened order the one-time start-up work, so a location or chosen point may
 * arrive before or after the style has loaded.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.dradenix.base.MJFragment;
import com.dradenix.base.MapboxLoader;
import com.dradenix.base.MapboxTool;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.rdimg.TileJsonResp;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeAddress;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.location.geo.MJReGeoCodeRoad;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjweather.ShortMainActivity;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.mjweather.mjb.BottomSheetStatus;
import com.dradenix.mjweather.mjb.LocationPermissionManager;
import com.dradenix.mjweather.mjb.MapChoosePoint;
import com.dradenix.mjweather.mjb.MapDataViewModel;
import com.dradenix.mjweather.mjb.MapWeatherResult;
import com.dradenix.mjweather.mjb.ShortMainFragment;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;
import com.dradenix.mjweather.shorttime.entity.ShortMapZoom;
import com.dradenix.mjweather.shorttimedetail.PageLoadStatus;
import com.dradenix.mjweather.shorttimedetail.map.MapViewContracts;
import com.dradenix.mjweather.shorttimedetail.map.MapViewViewPresenter;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;
import com.dradenix.mjweather.shorttimedetail.model.MapMode;
import com.dradenix.mjweather.shorttimedetail.weather.MapEventSubscriber;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.event.CITY_STATE;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import moji.com.mjweather.R;

public class RadarMapFragment extends MJFragment implements MapViewContracts.IMapView,
        MapboxMap.OnMapClickListener,
        View.OnClickListener, MapView.OnDidFinishLoadingMapListener, MapView.OnDidFinishRenderingMapListener, MapEventSubscriber {

    public static final String MAP = "MAP";
    /**
     * Alpha 20 of 255. It is the accuracy polygon's fill colour, and as 20 / 255 ≈ 0.078 it is
     * also that polygon's alpha in drawAccuracyCircle.
     */
    private static final int fillColor = Color.argb(20, 66, 148, 234);
    /**
     * Used as the chosen point's name when a map click yields no usable point (null or exactly 0,
     * 0); see onMapClickedMarkerPositionChange.
     */
    public static final String ADDRESS_ERROR = "获取不到当前位置信息";

    /**
     * Point last passed to updateUserClickedMarker. onGeoSuccess compares it with the current
     * location and skips subscriber updates when the tap was on the user's own position.
     */
    @Nullable
    private LatLng userClickedLatLng;
    private RadarMapViewContainerView containerView;
    private ChinaMapView mapView;
    private MapboxMap mapboxMap;
    private TextView fpsViewer;
    private ImageView myLocationButton;

    private View maskView;
    /**
     * Written only in clickToMyPosition, where it holds the target of the last ease to the user's
     * position.
     */
    private CameraPosition cameraPosition;

    private MapViewContracts.IMapViewPresenter presenter;

    private PageLoadStatus loadStatus;
    private MapDataViewModel mapDataViewModel;
    private RadarPlayerViewModel radarPlayerViewModel;
    /**
     * Created together with accuracyPolygon by showMyLocationMarker. The polygon is removed and
     * redrawn on each later update, so that path leaves only one on the map.
     */
    private Marker myLocMarker;
    private Polygon accuracyPolygon;
    /**
     * True from onCreate until initMap finds either a location or a chosen point. After that,
     * initMap only checks tiles.
     */
    private boolean needInitPosition;
    /**
     * Set from the presenter's location. Once non-null it wins over choosePointLatLng for marker
     * placement, and initMapZoom needs it.
     */
    private LatLng myLatLng;
    private LatLng choosePointLatLng;
    /**
     * Set by openPush. It replaces the tile observation at style load and blocks
     * requestTileIfNeeded.
     */
    private boolean pushOpened;

    /**
     * Receivers of geocode results, service data and map mode changes. It holds this fragment once
     * onViewCreated has run with a parent fragment. Being a HashSet, adding the same subscriber
     * twice keeps one entry.
     */
    private Set<MapEventSubscriber> subscribers = new HashSet<>();
    /**
     * Set before a tile request is sent and kept true by a successful addTile. A failed response
     * or a new view clears it, so requestTileIfNeeded may ask again.
     */
    private boolean tileLoaded = false;
    /**
     * Set when the style loaded before any location or chosen point was known. moveToMyLocation or
     * moveToChoosePoint then sends the deferred init-zoom request once and clears the flag.
     */
    private boolean pendingInitZoom = false;

    /**
     * The presenter is built here, before any view exists, because onViewCreated, the style
     * callback and initMap all call it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needInitPosition = true;
        presenter = new MapViewViewPresenter(this);
    }

    /**
     * Builds the container only if Mapbox has an access token. If it has none, or construction
     * throws, it logs, shows a load-error toast, re-initialises Mapbox and finishes the activity.
     * A plain empty View is then returned, so the instanceof check in onViewCreated skips all map
     * setup.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        try {
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                throw new IllegalStateException("mapbox not initialized");
            }
            view = new RadarMapViewContainerView(getContext());
        } catch (Throwable t) {
            MJLogger.e("RadarMapFragment", t);
            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        if (view == null) {
            view = new View(getContext());
        }
        return view;
    }

    /**
     * Ends the MapView together with the fragment's view and releases the shared permission
     * manager. The lifecycle overrides below forward each callback to the MapView in the same way,
     * as Mapbox's MapView expects.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
        }
        LocationPermissionManager.INSTANCE.release();
    }

    /**
     * Wires the container and MapView, then loads the style asynchronously; all work on mapboxMap
     * waits for onStyleLoaded. Afterwards, if there is a parent fragment, it binds the
     * parent-scoped view models and adds itself as a subscriber. Last, it tries a tile request.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MJLogger.d("syf", "onviewcreated");
        if (view instanceof RadarMapViewContainerView) {
            containerView = (RadarMapViewContainerView) view;
            containerView.setFragment(this);
            getViewLifecycleOwner().getLifecycle().addObserver(containerView);
            maskView = containerView.findViewById(R.id.map_view_mask);
            // The mask covers the map until the style has loaded, and onStyleLoaded hides it.
            maskView.setVisibility(View.VISIBLE);

            mapView = containerView.findViewById(R.id.map_view_container);
            if (mapView != null) {
                mapView.onCreate(savedInstanceState);
            }

            if (SettingDevelopConsoleFragment.isDevelopMod()) {
                fpsViewer = containerView.findViewById(R.id.android_fps_viewer);
            }

            myLocationButton = view.findViewById(R.id.iv_my_location);
            myLocationButton.setOnClickListener(this);

            if (mapView == null) {
                return;
            }

            // A new view starts without tiles, so the first requestTileIfNeeded after it can fire.
            tileLoaded = false;
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {
                    mapboxMap.setStyle("mapbox://styles/mapbox/light-zh-v1", new MapboxMap.OnStyleLoadedListener() {
                        @Override
                        public void onStyleLoaded(@NonNull String style) {
                            MJLogger.d("syf", "onMapReady");
                            // Picks a start point once: the current location first, otherwise the
                            // shared chosen point. A chosen point of exactly 0, 0 is treated as no
                            // point.
                            if (myLatLng == null) {
                                MJLocation location = presenter.getMyPosition();

                                if(location != null) {
                                    myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                } else {
                                    MapChoosePoint point = mapDataViewModel.getChoosePoint().getValue();
                                    if (point != null && (point.getLat() != 0.0 || point.getLon() != 0.0)) {
                                        choosePointLatLng = new LatLng(point.getLat(), point.getLon());
                                    }
                                }
                            }
                            maskView.setVisibility(View.GONE);
                            // Stored only now, so every method that null-checks mapboxMap stays a
                            // no-op until the style is ready.
                            RadarMapFragment.this.mapboxMap = mapboxMap;
                            // The map allows zoom 1.7 to 16; initMapZoom clamps its own zoom to 2
                            // to 4.5, which lies inside that range.
                            RadarMapFragment.this.mapboxMap.setMinZoomPreference(1.7);
                            RadarMapFragment.this.mapboxMap.setMaxZoomPreference(16);
                            containerView.setAMap(mapView, mapboxMap, fpsViewer);
                            UiSettings uiSettings = RadarMapFragment.this.mapboxMap.getUiSettings();
                            uiSettings.setLogoEnabled(true);
                            uiSettings.setAttributionEnabled(true);
                            uiSettings.setLogoGravity(Gravity.BOTTOM);
                            uiSettings.setLogoMargins(0, 0, 0, 0);
                            uiSettings.setAttributionGravity(Gravity.BOTTOM);
                            // The attribution sits at the bottom with an 85 dp left margin, and
                            // the logo at the bottom with no margin.
                            uiSettings.setAttributionMargins(
                                    DeviceTool.dp2px(85), 0, 0, 0);
                            uiSettings.setRotateGesturesEnabled(false);
                            uiSettings.setTiltGesturesEnabled(false);

                            RadarMapFragment.this.mapboxMap.addOnCameraIdleListener(containerView);
                            RadarMapFragment.this.mapboxMap.addOnMapClickListener(RadarMapFragment.this);
                            RadarMapFragment.this.mapboxMap.addOnScaleListener(containerView);
                            mapView.addOnDidFinishLoadingMapListener(RadarMapFragment.this);
                            mapView.addOnDidFinishRenderingMapListener(RadarMapFragment.this);

                            // On the push entry, the container's openSnowByPush runs instead of
                            // the tile observation and the init zoom.
                            if (pushOpened) {
                                containerView.openSnowByPush();
                            } else {
                                // Every tile response the presenter publishes goes to addTile for
                                // as long as the view lives.
                                presenter.getRadarLiveData().observe(getViewLifecycleOwner(),
                                        radarResp -> addTile(radarResp));
                                // Init zoom for the start point. When none is known yet, the
                                // request is deferred through pendingInitZoom.
                                if (myLatLng != null) {
                                    presenter.requestInitZoom(myLatLng.getLatitude(), myLatLng.getLongitude());
                                } else if (choosePointLatLng != null) {
                                    presenter.requestInitZoom(choosePointLatLng.getLatitude(), choosePointLatLng.getLongitude());
                                } else {
                                    pendingInitZoom = true;
                                }
                            }
                        }
                    });
                }
            });
        }

        // Both view models come from the parent fragment's scope. Without a parent they stay null
        // and the subscriber set stays empty.
        if (getParentFragment() != null) {
            mapDataViewModel = ViewModelProviders.of(getParentFragment()).get(MapDataViewModel.class);
            mapDataViewModel.getMapWeatherResult().observe(getViewLifecycleOwner(), this::onMapWeatherResultChange);
            radarPlayerViewModel = ViewModelProviders.of(getParentFragment()).get(RadarPlayerViewModel.class);
            radarPlayerViewModel.getRadarLoadingFinish().observe(getViewLifecycleOwner(), aBoolean -> onRadarLoadFinish(aBoolean));

            subscribers.add(this);
            if (getParentFragment() instanceof ShortMainFragment) {
                ((ShortMainFragment) getParentFragment()).getBottomSheetStatus().observe(getViewLifecycleOwner(), this::handleBottomSheetStatus);
            }
        }
        // Tries tiles right away, in case a weather result is already available.
        requestTileIfNeeded();
    }

    @Override
    public void onDidFinishLoadingMap() {

    }

    @Override
    public void onDidFinishRenderingMap(boolean fullyRendered) {

    }

    /**
     * Reports map load success to the single PageLoadStatus set by addLoadCallback, if there is
     * one.
     */
    void notifyMapViewLoaded() {
        if (loadStatus != null) {
            loadStatus.onMapViewLoadSuccess();
        }
    }

    /**
     * The container always hears the tap first. A tap on a marker, a map with clicks disabled, or
     * no network stops before any marker or geocode request. The offline case also sets the
     * NET_UNAVIABLE status.
     */
    @Override
    public void onMapClick(@NonNull LatLng point) {
        containerView.handleClick();

        if (containerView.checkMarkerClick(point)) {
            return;
        }

        if (!containerView.isMapEnableClick()) {
            return;
        }

        if (!DeviceTool.isConnected()) {
            mapDataViewModel.updateResultUpdateStatus(CITY_STATE.NET_UNAVIABLE);
            return;
        }

        //添加用户点击地图的标注
        updateUserClickedMarker(point);

        //请求该点天气信息
        presenter.getAddressFromLatlng(point);

        //天气统计
        containerView.eventMapClick();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_my_location) {
            clickToMyPosition();
        }
    }

    /**
     * Reacts only to the radar settings request code. It re-reads the permission state and, if
     * permission is granted now, asks for a fresh location.
     */
    private void handleSettingPermissionResult(int requestCode) {
        if (requestCode == LocationPermissionManager.REQUEST_CODE_SETTING_PERMISSION_FROM_RADAR) {
            boolean hasLocationPermissionNow = LocationPermissionManager.INSTANCE.hasLocationPermission();
            if (hasLocationPermissionNow) {
                requestLocationUpdate();
            }
        }
    }

    /**
     * The location refresh is delegated to a ShortMainFragment parent; with any other parent
     * nothing happens.
     */
    private void requestLocationUpdate() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof ShortMainFragment) {
            ((ShortMainFragment) fragment).updateLocation();
        }
    }

    /**
     * Without permission, it shows the request dialog when shouldShowRational holds, or else the
     * settings dialog, whose confirm starts watching the settings result. With permission, a known
     * location and a ready map, it records the location and requests data when clicks are enabled.
     * It then eases to myLatLng over 200 ms at the current zoom and moves the tap marker there.
     * With permission but no location, it asks for an update. The statistics event and showPop run
     * in every case.
     */
    public void clickToMyPosition() {
        MJLocation location = presenter.getMyPosition();
        boolean permission = LocationPermissionManager.INSTANCE.hasLocationPermission();
        if (!permission) {
            if (LocationPermissionManager.INSTANCE.shouldShowRational(getContext(), LocationPermissionManager.LOCATION_GROUP, this)) {
                LocationPermissionManager.INSTANCE.requestLocationPermission(getActivity(), new LocationPermissionManager.LocationPermissionDialogListener() {
                    @Override
                    public void onCancelClick() {
                        ToastTool.showToast("缺少定位权限~");
                    }

                    @Override
                    public void onConfirmClick() {

                    }
                }, RadarMapFragment.this);
            } else {
                LocationPermissionManager.INSTANCE.showPermissionSettingDialog(getActivity(), new LocationPermissionManager.LocationPermissionDialogListener() {
                    @Override
                    public void onCancelClick() {
                        ToastTool.showToast("缺少定位权限~");
                    }

                    @Override
                    public void onConfirmClick() {
                        observeSystemPermissionSetting();
                    }
                }, LocationPermissionManager.REQUEST_CODE_SETTING_PERMISSION_FROM_RADAR);
            }
        } else {
            if (location != null) {
                if (mapboxMap != null) {
                    if (containerView.isMapEnableClick()) {
                        moveToMyLocation(location);
                        requestMapDataForLocation(location);
                        MJLogger.d("RadarMapFragment", "clickToMyPosition");
                    }

                    // myLatLng can still be null here when clicks are disabled and no earlier
                    // location set it; then the camera does not move.
                    if (myLatLng != null) {
                        cameraPosition = new CameraPosition.Builder().target(myLatLng)
                                .zoom(mapboxMap.getCameraPosition().zoom)
                                .build();
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        updateUserClickedMarker(myLatLng);

                        MJLogger.d("RadarMapFragment", "clickToMyPosition");

                        mapboxMap.easeCamera(cameraUpdate, 200, new MapboxMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }
            } else {
                requestLocationUpdate();
            }
        }

        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_LOCATE_CLICK);
        containerView.showPop();
    }

    /**
     * Does not move the camera. It records myLatLng and, if the style is waiting for a start
     * point, sends the deferred init-zoom request once.
     */
    private void moveToMyLocation(MJLocation location) {
        if (location == null) {
            return;
        }
        MJLogger.d("syf", "notifyMapToMyLocation");
        myLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        if (pendingInitZoom) {
            presenter.requestInitZoom(myLatLng.getLatitude(), myLatLng.getLongitude());
            pendingInitZoom = false;
        }
    }

    /**
     * Same as moveToMyLocation for a chosen point. choosePointLatLng is used only while myLatLng
     * is null.
     */
    private void moveToChoosePoint(MapChoosePoint point) {
        if (point == null) {
            return;
        }
        MJLogger.d("syf", "notifyMapToMyLocation");
        choosePointLatLng = new LatLng(point.getLat(), point.getLon());

        if (pendingInitZoom) {
            presenter.requestInitZoom(choosePointLatLng.getLatitude(), choosePointLatLng.getLongitude());
            pendingInitZoom = false;
        }
    }

    /**
     * Runs after a successful weather result. When the chosen point is the user's location and
     * neither myLatLng nor the my-location marker exists yet, it takes the presenter's location
     * and requests an init zoom for it.
     */
    private void moveToChoosePointIfNeeded() {
        if (mapDataViewModel.getChoosePoint().getValue() != null
                && mapDataViewModel.getChoosePoint().getValue().isLocation()) {
            if (myLatLng == null && myLocMarker == null) {
                MJLocation location = presenter.getMyPosition();
                moveToMyLocation(location);
                if (myLatLng != null) {
                    presenter.requestInitZoom(myLatLng.getLatitude(), myLatLng.getLongitude());
                }
            }
        }
    }

    /**
     * Only moves an existing marker; creating it is left to updateUserClickedMarker.
     */
    private void refreshUserClickedMarker(LatLng point) {
        if (point == null || mapboxMap == null || mapboxMap.getLayer("UserClickLastMarkerLayer") == null) {
            return;
        }
        double longitude = point.getLongitude();
        updateClickMarkerSource(point.getLatitude(), longitude);
    }

    /**
     * Builds display text from the reverse-geocode result and reports the query point from the
     * result, not the tapped point. The snippet is city plus district, or else the formatted
     * address, and is kept only if it has at least 2 characters. The title is the first road name,
     * kept only if it has at least 2 characters. Results after detach, and results for the user's
     * own position, are ignored.
     */
    @Override
    public void onGeoSuccess(MJReGeoCodeResult result, int rCode) {

        // 取消定位之后异步返回的回调，直接return防止出现crash
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }

        if (isSameAsMyPosition(userClickedLatLng)) {
            return;
        }
        MJLogger.d("RadarMapFragment", "onGeoSuccess");
        MJLatLonPoint latLonPoint = result.getQuery().getPoint();
        LatLng point = new LatLng(latLonPoint.getLat(), latLonPoint.getLng());

        MJReGeoCodeAddress address = result.getAddress();
        if(address == null) {
            return;
        }
        String markerSnippet = "";
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(address.getCity())) {
            stringBuilder.append(address.getCity());
        }
        if (!TextUtils.isEmpty(address.getDistrict())) {
            stringBuilder.append(address.getDistrict());
        }
        if (stringBuilder.length() == 0) {
            stringBuilder.append(address.getFormatAddress());
        }
        // For example, a one-character city with no district has length 1. The formatted-address
        // fallback is then skipped, and the snippet stays empty.
        if (stringBuilder.length() >= 2) {
            markerSnippet = stringBuilder.toString();
        }
        //地理位置
        String markerTitle = "";
        List<MJReGeoCodeRoad> roads = address.getRoads();
        if (!roads.isEmpty()) {
            markerTitle = roads.get(0).getName();
        }
        if (markerTitle.length() < 2) {
            markerTitle = "";
        }

        // 若地理位置或者街道获取失败，直接显示经纬度
        if (TextUtils.isEmpty(markerTitle)
                && TextUtils.isEmpty(markerSnippet)) {
            // When both texts are empty, the snippet becomes coordinates to two decimals with
            // hemisphere letters. For example, (39.904, 116.391) gives N39.90°，E116.39°.
            StringBuilder commonAddressBuilder = new StringBuilder();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String latitude = decimalFormat.format(point.getLatitude());
            String longitude = decimalFormat.format(point.getLongitude());
            String latHemisphere = point.getLatitude() > 0 ? "N" : "S";
            String lonHemisphere = point.getLongitude() > 0 ? "E" : "W";

            commonAddressBuilder.append(latHemisphere).append(latitude).append("°")
                    .append("，").append(lonHemisphere).append(longitude).append("°");
            markerSnippet = commonAddressBuilder.toString();
        }
        // Every subscriber, this fragment included, receives the result with isMyLocation false
        // and no area info.
        if (subscribers.size() > 0) {
            for (MapEventSubscriber subscriber : subscribers) {
                subscriber.onMapClickedMarkerPositionChange(point, markerTitle, markerSnippet, false, null);
            }
        }
    }

    /**
     * Reports a null point. This fragment's own handler turns that into the ADDRESS_ERROR chosen
     * point.
     */
    @Override
    public void onGeoFail() {
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        for (MapEventSubscriber subscriber : subscribers) {
            subscriber.onMapClickedMarkerPositionChange(null, "", "", false, null);
        }
    }

    private boolean isSameAsPoint(LatLng point1, double lat, double lon) {
        return isSameLatLng(point1, lat, lon);
    }

    /**
     * Both coordinates must pass LocationUtil.checkDoubleSame; isSameAsPoint simply forwards here.
     */
    private boolean isSameLatLng(LatLng point1, double lat, double lon) {
        return LocationUtil.checkDoubleSame(point1.getLatitude(), lat)
                && LocationUtil.checkDoubleSame(point1.getLongitude(), lon);
    }

    /**
     * Returns false when either the point or the current location is unknown.
     */
    private boolean isSameAsMyPosition(LatLng point) {
        if (point == null) {
            return false;
        }
        MJLocation location = presenter.getMyPosition();
        if (location == null) {
            return false;
        } else {
            LatLng myPointLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            return isSameAsPoint(point, myPointLatLng.getLatitude(), myPointLatLng.getLongitude());
        }
    }

    /**
     * If starting the MapView throws, it logs the error and re-initialises Mapbox instead of
     * letting the exception escape.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            try {
                mapView.onStart();
            } catch (Throwable e) {
                MJLogger.e("RadarMapFragment", e);
                MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            }
        }
    }

    /**
     * initMap runs on every resume, so a start point that arrived while paused is picked up and a
     * missing tile request is retried.
     */
    @Override
    public void onResume() {
        super.onResume();
        MJLogger.d("syf", "onresume");
        initMap();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Replaces the presenter created in onCreate.
     */
    @Override
    public void setPresenter(MapViewContracts.IMapViewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A presenter callback. With a known location, it draws the my-location marker with its
     * accuracy circle and puts the tap marker there. Otherwise it puts only the tap marker at the
     * chosen point. The camera is not moved here.
     */
    @Override
    public void initMapZoomAndCenter() {
        // 取消定位之后异步返回的回调，直接return防止出现crash
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        MJLogger.d("syf", "initmap");
        if (myLatLng != null) {
            showMyLocationMarker(myLatLng);
            updateUserClickedMarker(myLatLng);
        } else if (choosePointLatLng != null) {
            updateUserClickedMarker(choosePointLatLng);
        }
    }

    /**
     * Shows the tap marker layer; before that layer exists, this and hideMarker do nothing.
     */
    public void showMarkers() {
        setClickMarkerVisible(true);
    }

    public void hideMarker() {
        setClickMarkerVisible(false);
    }

    /**
     * Hides the logo and attribution; endShare turns them back on.
     */
    public void beginShare() {
        if (mapboxMap != null) {
            UiSettings uiSettings = mapboxMap.getUiSettings();
            uiSettings.setLogoEnabled(false);
            uiSettings.setAttributionEnabled(false);

        }
    }

    /**
     * Builds a my-location chosen point. A road name shorter than 2 characters becomes empty, and
     * a city-plus-district name shorter than 2 characters is replaced by the location's city name.
     * Coordinates are sent as 0, 0 with the location flag set.
     */
    private void requestMapDataForLocation(MJLocation location) {
        String roadName = location.getStreet();
        if (TextUtils.isEmpty(roadName) || roadName.length() < 2) {
            roadName = "";
        }
        String cityName = location.getCity() + location.getDistrict();
        if (TextUtils.isEmpty(cityName) || cityName.length() < 2) {
            cityName = location.getMJCityName();
        }
        mapDataViewModel.requestMapDataWithPointPosition(new MapChoosePoint(0, 0, cityName, roadName, true));
    }

    public void endShare() {
        if (mapboxMap != null) {
            UiSettings uiSettings = mapboxMap.getUiSettings();
            uiSettings.setLogoEnabled(true);
            uiSettings.setAttributionEnabled(true);
        }
    }

    /**
     * While needInitPosition holds, it takes the presenter's location, or else the shared chosen
     * point, and clears the flag once either is found. The tile check runs on every call.
     */
    public void initMap() {
        if (needInitPosition) {
            MJLocation location = presenter.getMyPosition();
            if(location != null) {
                needInitPosition = false;
                moveToMyLocation(location);
            } else {
                MapChoosePoint point = mapDataViewModel.getChoosePoint().getValue();
                if (point != null) {
                    needInitPosition = false;
                    moveToChoosePoint(point);
                }
            }
        }
        requestTileIfNeeded();
    }

    /**
     * The callback gets null when the map is not ready yet, so callers must accept a null bitmap.
     */
    public void getScreenShot(MapboxMap.SnapshotReadyCallback cb) {
        if (mapboxMap != null) {
            mapboxMap.snapshot(new MapboxMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    if (null != cb) {
                        cb.onSnapshotReady(bitmap);
                    }
                }
            });
        } else if (null != cb) {
            cb.onSnapshotReady(null);
        }
    }

    /**
     * Places the single tap marker. It is ignored until the map is ready and while the fragment is
     * leaving. The location button turns blue when the point matches the current location. The
     * first call adds the icon image, a GeoJSON source and a symbol layer above the topmost layer;
     * later calls only replace the source's feature. The ids built from markId must match the
     * literal ids used by the refresh, source-update and visibility methods.
     */
    public void updateUserClickedMarker(LatLng point) {
        if (mapboxMap == null || getActivity() == null || !isAdded() || isDetached() || isRemoving() || getActivity().isFinishing()) {
            return;
        }
        userClickedLatLng = point;

        if (presenter.getMyPosition() != null) {
            MJLocation location = presenter.getMyPosition();
            if (isSameAsPoint(point, location.getLatitude(), location.getLongitude())) {
                myLocationButton.setImageResource(R.drawable.short_time_map_my_location_blue_selector);
            } else {
                myLocationButton.setImageResource(R.drawable.short_time_map_my_location_selector);
            }
        }

        UIHelper.checkNetOnlineOrNotWithToast();

        String markId = "UserClickLastMarker";
        if (null == mapboxMap.getLayer(markId + "Layer")) {
            // The icon is registered once, and only when decoding gave a non-empty, unrecycled
            // bitmap.
            if (mapboxMap.getImage(markId + "Img") == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.short_time_map_click_marker);
                if (bitmap != null
                        && bitmap.getHeight() > 0
                        && bitmap.getWidth() > 0
                        && !bitmap.isRecycled()) {
                    mapboxMap.addImage(markId + "Img", bitmap);
                }
            }

            FeatureCollection symbolLayerIconFeatureCollection = FeatureCollection.fromFeatures(new Feature[]{
                    Feature.fromGeometry(Point.fromLngLat(point.getLongitude(), point.getLatitude()), buildTitleJson(markId))
            });

            // A source can exist without its layer, for example after an earlier call stopped at
            // the empty-layers check. Any source under that id is therefore removed before the new
            // one is added.
            if (null != mapboxMap.getSource(markId + "Source")) {
                MapboxTool.removeSource(mapboxMap, markId + "Source");
            }

            mapboxMap.addSource(new GeoJsonSource(markId + "Source", symbolLayerIconFeatureCollection));

            SymbolLayer symbolLayer = new SymbolLayer(markId + "Layer", markId + "Source");
            symbolLayer.setSourceLayer(markId + "Source");
            symbolLayer.withProperties(PropertyFactory.iconImage(markId + "Img"), PropertyFactory.iconAllowOverlap(false), PropertyFactory.iconAnchor("bottom"));
            List<Layer> layers = mapboxMap.getLayers();
            // With no layers there is nothing to place the marker above. The layer is not added,
            // so the next call takes this creation path again.
            if (layers == null || layers.isEmpty()) {
                return;
            }
            String topLayer = layers.get(layers.size() - 1).getId();
            mapboxMap.addLayerAbove(symbolLayer, topLayer);
        } else {
            refreshUserClickedMarker(point);
        }
    }

    /**
     * 更新我的位置的标记
     */
    private void showMyLocationMarker(LatLng point) {
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        if (myLocMarker == null) {
            myLocMarker = mapboxMap.addMarker(new MarkerOptions().position(point)
                    .icon(IconFactory.getInstance(getActivity()).fromResource(R.drawable.feed_my_position_circle)));
            containerView.setMyLocMarker(myLocMarker);
            if (presenter.getMyPosition() != null) {
                drawAccuracyCircle(point, presenter.getMyPosition().getAccuracy());
            }
        } else {
            myLocMarker.setPosition(point);
            if (accuracyPolygon != null) {
                accuracyPolygon.remove();
            }
            if (presenter.getMyPosition() != null) {
                drawAccuracyCircle(point, presenter.getMyPosition().getAccuracy());
            }
        }
    }

    /**
     * 刷新用户点击地图的标注
     */
    private void updateClickMarkerSource(double lat, double lng) {
        if (LocationUtil.isLatLanValid(lat, lng)
                && mapboxMap != null
                && mapboxMap.getLayer("UserClickLastMarkerLayer") != null) {
            GeoJsonSource source = (GeoJsonSource) mapboxMap.getSource("UserClickLastMarkerSource");
            if (source != null) {
                source.setGeoJson(FeatureCollection.fromFeatures(new Feature[]{
                        Feature.fromGeometry(Point.fromLngLat(lng, lat), buildTitleJson("UserClickLastMarker"))
                }));
            }
        }
    }

    /**
     * The feature's "title" property holds the given string; callers pass the marker id.
     */
    private JsonObject buildTitleJson(String hello) {
        JsonObject featureProperties = new JsonObject();
        featureProperties.add("title", new JsonPrimitive(hello));
        return featureProperties;
    }

    /**
     * Approximates a circle of radius accuracy metres with 45 vertices, one every 8° of bearing
     * (45 × 8 = 360). It uses the spherical destination-point formula with an Earth radius of
     * 6,371,000 m. For example, 100 m gives an angular distance of 100 / 6371000 ≈ 1.57e-5 rad, so
     * the bearing-0 vertex lies about 0.0009° north of the centre.
     */
    private void drawAccuracyCircle(LatLng point, double accuracy) {
        int degreeStepSize = 8;
        int unitCode = 45;
        int numberOfPoints = (int) Math.floor(unitCode);
        double latRadian = accuracy / 6371000.0;
        double latRadians = point.getLatitude() * Math.PI / 180.0;
        double lngRadians = point.getLongitude() * Math.PI / 180.0;
        List<LatLng> polygon = new ArrayList<>();
        for (int i = 0; i < numberOfPoints; i++) {
            double degrees = i * degreeStepSize;
            double degreeRadians = degrees * Math.PI / 180.0;
            double pointLatRadians = Math.asin(Math.sin(latRadians) * Math.cos(latRadian)
                    + Math.cos(latRadians) * Math.sin(latRadian) * Math.cos(degreeRadians));
            double pointLngRadians = Math.atan2(Math.sin(degreeRadians)
                            * Math.sin(latRadian) * Math.cos(latRadians),
                    Math.cos(latRadian) - Math.sin(latRadians) * Math.sin(pointLatRadians)) + lngRadians;
            double pointLat = pointLatRadians * 180.0 / Math.PI;
            double pointLng = pointLngRadians * 180.0 / Math.PI;
            LatLng polygonPoint = new LatLng(pointLat, pointLng);
            polygon.add(polygonPoint);
        }
        // Stored so that showMyLocationMarker can remove this polygon before drawing the next one.
        accuracyPolygon = mapboxMap.addPolygon(new PolygonOptions()
                .addAll(polygon)
                .fillColor(fillColor));

        accuracyPolygon.setAlpha((float) Color.alpha(fillColor) / 255);
    }

    /**
     * Returns null before the map is ready; addLayerBelow and addSource below are likewise no-ops
     * until then.
     */
    public Marker addMarker(MarkerOptions markerOptions) {
        return mapboxMap == null ? null : mapboxMap.addMarker(markerOptions);
    }

    public void removeLayer(String name) {
        MapboxTool.removeLayer(mapboxMap, name);
    }

    public void addLayerBelow(Layer layer, String belowLayer) {
        if (this.mapboxMap == null) {
            return;
        }

        this.mapboxMap.addLayerBelow(layer, belowLayer);
    }

    public void addSource(Source source) {
        if (this.mapboxMap == null) {
            return;
        }
        this.mapboxMap.addSource(source);
    }

    public void removeSource(String name) {
        MapboxTool.removeSource(mapboxMap, name);
    }

    /**
     * 显示隐藏用户点击 marker
     */
    private void setClickMarkerVisible(boolean visible) {
        // The lookup uses the same layer id that updateUserClickedMarker creates as a SymbolLayer.
        if (null == mapboxMap) return;
        SymbolLayer scaleLayer = (SymbolLayer) mapboxMap.getLayer("UserClickLastMarkerLayer");
        if (scaleLayer == null) {
            return;
        }
        if (!visible) {
            scaleLayer.setProperties(PropertyFactory.visibility(Property.NONE));
        } else {
            scaleLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
        }
    }

    @Override
    public void onMapModeChange(MapMode mode) {

    }

    /**
     * This fragment's own subscriber handler. A null or exactly 0, 0 point sets the ADDRESS_ERROR
     * chosen point directly, with no data request. Otherwise it requests map data for the point,
     * with the longitude passed before the latitude and both zeroed when isMyLocation is true.
     */
    @Override
    public void onMapClickedMarkerPositionChange(LatLng point, String title, String snippet, boolean isMyLocation, AreaInfo areaInfo) {
        MapDataViewModel fm = this.mapDataViewModel;
        MapChoosePoint value;
        if (point == null || (point.getLatitude() == 0.0 && point.getLongitude() == 0.0)) {
            value = new MapChoosePoint(0.0, 0.0, ADDRESS_ERROR, "", false);
            mapDataViewModel.getChoosePoint().setValue(value);
            return;
        }
        value = new MapChoosePoint(isMyLocation ? 0.0 : point.getLongitude(), isMyLocation ? 0.0 : point.getLatitude(), snippet, title, isMyLocation);
        fm.requestMapDataWithPointPosition(value);
    }

    /**
     * Null statuses are ignored; the rest are passed to the container as their status value.
     */
    void handleBottomSheetStatus(BottomSheetStatus status) {
        if(status == null) {
            return;
        }
        containerView.onBottomSheetStatusChange(status.getStatus());
    }

    /**
     * Only a result with error code 0 and weather data re-runs the start-point setup, may request
     * a zoom to the user's location, and refreshes the ad area.
     */
    public void onMapWeatherResultChange(MapWeatherResult mapWeatherResult) {
        if (mapWeatherResult.getErrorCode() == 0 && mapWeatherResult.getWeather() != null) {
            initMap();
            moveToChoosePointIfNeeded();
            updateAd();
        }
    }

    public void updateAd() {
        if (containerView == null) {
            return;
        }
        containerView.updateAdInfo();
    }

    /**
     * Handles three independent parts of the model. A rain event goes to the container's
     * loadRight. A non-empty event list goes to every subscriber's onServiceDataLoad. The
     * thunderstorm flag triggers loadThunder. All of it is skipped after detach.
     */
    @Override
    public void updateServiceView(EventModel model) {
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        if (model != null) {
            OperationEvent rainEvent = model.mRain;
            if (rainEvent != null) {
                containerView.loadRight(rainEvent);
            }
        }
        if (model != null) {
            ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> events = model.mEvents;
            if (events != null && events.size() > 0) {
                for (MapEventSubscriber subscriber : subscribers) {
                    subscriber.onServiceDataLoad(model);
                }
            }
        }
        if (model != null && model.mHasThunderStormEntry) {
            containerView.loadThunder();
        }
    }

    @Override
    public void onServiceDataLoad(EventModel model) {

    }

    /**
     * Centres on myLatLng, so it needs a ready map and a location; a chosen point alone does
     * nothing. Rain at the user's location gives zoom 4.5. Otherwise, with a nearby rain point, it
     * uses the zoom that fits both points, clamped to 2 to 4.5; with no nearby point it uses 3.
     * For example, a fitted zoom of 6.2 becomes 4.5, and 1.4 becomes 2.
     */
    @Override
    public void initMapZoom(ShortMapZoom shortMapZoom) {
        if (mapboxMap != null && myLatLng != null) {
            double zoom = 3.0D;
            if (!shortMapZoom.mIsMyLocationRain) {
                if (shortMapZoom.mNearByRainPoint != null) {
                    LatLngBounds latLngBounds = new LatLngBounds.Builder().include(myLatLng).include(shortMapZoom.mNearByRainPoint).build();
                    // Padding of 35% of the view on each side leaves the middle 30% of the width
                    // and height to hold both points.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, (int)((double)mapView.getWidth() * 0.35D), (int)((double)mapView.getHeight() * 0.35D), (int)((double)mapView.getWidth() * 0.35D), (int)((double)mapView.getHeight() * 0.35D));
                    CameraPosition cameraPosition = cameraUpdate.getCameraPosition(this.mapboxMap);
                    zoom = cameraPosition != null ? cameraPosition.zoom : 3.0D;
                    if (zoom < 2.0D) {
                        zoom = 2.0D;
                    } else if (zoom > 4.5D) {
                        zoom = 4.5D;
                    }
                }
            } else {
                zoom = 4.5D;
            }

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLatLng, zoom);
            this.mapboxMap.easeCamera(cameraUpdate);
        }
    }

    /**
     * Added subscribers also receive geocode results, service data and map mode changes.
     */
    public void addSubscriber(MapEventSubscriber subscriber) {
        this.subscribers.add(subscriber);
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    public void addLoadCallback(PageLoadStatus loadCallback) {
        this.loadStatus = loadCallback;
    }

    public void notifyMapModeChange(MapMode mapMode) {
        for (MapEventSubscriber subscriber : subscribers) {
            subscriber.onMapModeChange(mapMode);
        }
    }

    /**
     * Once radar loading finishes, puts the tap marker back on the user's location, or else on the
     * chosen point.
     */
    public void onRadarLoadFinish(boolean isLoaded) {
        if (isLoaded) {
            if (myLatLng != null) {
                updateUserClickedMarker(myLatLng);
            } else if (choosePointLatLng != null) {
                updateUserClickedMarker(choosePointLatLng);
            }
        }
    }

    /**
     * A response counts as usable only if OK() holds and both metadata_json and vector_url are
     * non-empty. Both strings are passed to the container. Any other response clears tileLoaded,
     * so a later check can request again, and sends a statistics event.
     */
    @Override
    public void addTile(TileJsonResp response) {
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        if (response != null && response.OK() && !TextUtils.isEmpty(response.metadata_json) && !TextUtils.isEmpty(response.vector_url)) {
            containerView.addTile(response.metadata_json, response.vector_url);
            tileLoaded = true;
        } else {
            tileLoaded = false;

            EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_MAP_LACK, "4");
        }
    }

    public void requestTile() {
        presenter.requestTile();
    }

    public void requestTileByTimer() {

    }

    // push入口过来的，订阅radar部分
    public void openPush() {
        // Must be called before the style finishes loading to change the start-up branch; after
        // that, requestTileIfNeeded stays blocked.
        pushOpened = true;
    }

    /**
     * Requests tiles only when a weather result with weather data exists, none are loaded and the
     * push entry is off. Setting the flag before the request keeps repeated calls, from
     * onViewCreated and every resume, from sending duplicates while one is pending. When offline,
     * nothing is sent and the flag stays false.
     */
    private void requestTileIfNeeded() {
        if (mapDataViewModel != null
                && mapDataViewModel.getMapWeatherResult().getValue() != null
                && mapDataViewModel.getMapWeatherResult().getValue().getWeather() != null
                && !tileLoaded
                && !pushOpened) {
            if (DeviceTool.isConnected()) {
                tileLoaded = true;
                requestTile();
            }
        }
    }

    private void observeSystemPermissionSetting() {
        // Earlier observers are removed first, so repeated confirmations keep a single observer.
        // It observes with the fragment's own lifecycle, not the view's.
        if (getActivity() != null && (getActivity() instanceof ShortMainActivity)) {
            ((ShortMainActivity) getActivity()).getPermissionSettingResult().removeObservers(this);
            ((ShortMainActivity) getActivity()).getPermissionSettingResult().observe(this,
                    nextPermissionRequestCode1 -> handleSettingPermissionResult((int) nextPermissionRequestCode1)
            );
        }
    }

    /**
     * A grant of the location group triggers a location refresh through the parent.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == LocationPermissionManager.PERMISSION_CODE_LOCATION_GROUP) {
            requestLocationUpdate();
        }
    }

    /**
     * When app-ops checks apply and the fine-location app-ops code equals 4, a one-off AMAP
     * location attempt decides the outcome. Success with error code 0 is handled as a grant, and
     * other successes show a toast, while onLocateError shows nothing. Every other denial path
     * shows the missing-permission toast.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == LocationPermissionManager.PERMISSION_CODE_LOCATION_GROUP) {
            if (EasyPermissions.needCheckAppOps()) {
                int locationAppOps = EasyPermissions.getAppOpsCode(getActivity(), EasyPermissions.getAppOpsPermission(Manifest.permission.ACCESS_FINE_LOCATION));
                if (locationAppOps == 4) {
                    if (getActivity() != null) {
                        MJLocationManager locator = new MJLocationManager();
                        locator.startLocation(getActivity(), MJLocationSource.AMAP_LOCATION, new MJLocationListener() {
                            @Override
                            public void onLocateSuccess(MJLocation location) {
                                if (location != null && location.getErrorCode() == 0) {
                                    onPermissionsGranted(LocationPermissionManager.PERMISSION_CODE_LOCATION_GROUP, Arrays.asList(LocationPermissionManager.LOCATION_GROUP));
                                } else {
                                    ToastTool.showToast("缺少定位权限~");
                                }
                            }

                            @Override
                            public void onLocateError(MJLocation location) {

                            }

                            @Override
                            public void onOtherDataReady(MJLocation location) {

                            }
                        });
                    } else {
                        ToastTool.showToast("缺少定位权限~");
                    }
                } else {
                    ToastTool.showToast("缺少定位权限~");
                }
            } else {
                ToastTool.showToast("缺少定位权限~");
            }
        }
    }
}
