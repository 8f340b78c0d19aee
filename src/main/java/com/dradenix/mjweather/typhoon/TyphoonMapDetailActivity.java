/*
 * Shows one typhoon on a Mapbox map: its observed track, its forecast path and an optional fading
 * wind-circle image, over fixed 24- and 48-hour reference lines. onCreate requests the map;
 * onMapReady draws the reference lines and asks the presenter for the intent data, and a typhoon
 * id then leads to a map-info request. On success a worker thread posts one handler message per
 * valid track point at 200 ms intervals. The main-thread TyphoonDrawHandler draws each point;
 * after the last point it runs the -1 animation loop, which drives animateTrack with the shared
 * static time value falling from 1 toward 0.
 */
package com.dradenix.mjweather.typhoon;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.exceptions.InvalidLatLngBoundsException;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.dradenix.base.MJActivity;
import com.dradenix.base.MapboxLoader;
import com.dradenix.base.MapboxTool;
import com.dradenix.http.show.TyphoonForecast;
import com.dradenix.http.show.TyphoonMapDetail;
import com.dradenix.http.show.TyphoonMapInfo;
import com.dradenix.http.show.WindCircle;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjweather.typhoon.presenter.TyphoonDataPresenter;
import com.dradenix.mjweather.typhoon.presenter.TyphoonMapPresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineDasharray;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.rasterOpacity;

/**
 * Acts as the presenter's callback, the map's info-window adapter and its map-click, marker-click
 * and map-ready listener, so every map event is routed back into this activity.
 */
@Router(path = "typhoon/typhoonMap")
public class TyphoonMapDetailActivity extends MJActivity implements TyphoonMapPresenter.TyphoonMapCallBack, MapboxMap.InfoWindowAdapter, MapboxMap.OnMapClickListener, OnMapReadyCallback, MapboxMap.OnMarkerClickListener

{
    private MJMultipleStatusLayout statusLayout;
    private TyphoonMapInfo mapInfo;
    /**
     * Observed track points from the last successful load, drawn in order; read both by the
     * drawing worker thread and on the main thread.
     */
    private List<TyphoonMapDetail> detailList;
    private List<TyphoonForecast> forecastList;
    /**
     * Only the first entry is used for placement; the bitmap built from this list decides whether
     * animateTrack fades a wind circle or only draws the forecast.
     */
    private List<WindCircle> windCircleList;
    private ChinaMapView mapView;
    private MapboxMap mapboxMap;
    private TyphoonMapPresenter mapPresenter;
    private TyphoonDataPresenter dataPresenter;
    private List<Marker> markers = new ArrayList<>();
    /**
     * Scratch builder that addDetailMarker and addForecastMarker each replace with a fresh
     * instance before use.
     */
    private MarkerOptions markerOptions;
    /**
     * Created in initEvent on the main thread, so the messages that the worker thread posts here
     * are handled on the main thread.
     */
    private Handler drawHandler;
    /**
     * Vertices of the solid 24-hour reference line, joined in FIRST to SIXTH order by
     * reportAppEntry.
     */
    public static final LatLng SIXTH_24 = new LatLng(34.000000, 127.000000);
    public static final LatLng FIFTH_24 = new LatLng(22.000000, 127.000000);
    public static final LatLng FOUR_24 = new LatLng(18.000000, 119.000000);
    public static final LatLng THIRD_24 = new LatLng(11.000000, 119.000000);
    public static final LatLng SECOND_24 = new LatLng(4.500000, 113.000000);
    public static final LatLng FIRST_24 = new LatLng(0.000000, 105.000000);

    /**
     * Vertices of the dashed 48-hour reference line, joined in FIRST to FOURTH order.
     */
    public static final LatLng FOURTH_48 = new LatLng(34.000000, 132.000000);
    public static final LatLng THIRD_48 = new LatLng(15.000000, 132.000000);
    public static final LatLng SECOND_48 = new LatLng(0.000000, 120.000000);
    public static final LatLng FIRST_48 = new LatLng(0.000000, 105.000000);


    /**
     * The marker whose info window is open: set on the last track point and cleared by a tap on
     * empty map.
     */
    private Marker selectedMarker;
    private MJTitleBar titleBar;

    /**
     * Static animation progress shared by every instance; it is reset to 1 in initEvent and
     * lowered by 0.1 per animation tick, and ticks stop once it drops below 0.
     */
    public static float time = 1;
    /**
     * Suffix that keeps each forecast segment's source and layer ids unique, e.g. line-source0 and
     * line-layer0, then line-source1 and so on; it grows on every forecast drawing pass.
     */
    private int lineIndex;
    private Bitmap windCircleBitmap;
    /**
     * Kept so the retry button can request the same typhoon again.
     */
    private String typhoonId;

    /**
     * Draws the two reference lines plus their text labels; onMapReady calls it once.
     */
    private void reportAppEntry() {

        /** 绘制24小时线路 */
        mapboxMap.addPolyline(new PolylineOptions()
                .add(FIRST_24, SECOND_24, THIRD_24, FOUR_24, FIFTH_24, SIXTH_24).color(0xFF999999).width(1));

        /** 绘制48小时线路 */
        List<Point> points = new ArrayList<>();
        // Point.fromLngLat takes longitude first, the reverse of the LatLng constructor used for
        // the constants.
        points.add(Point.fromLngLat(FIRST_48.getLongitude(), FIRST_48.getLatitude()));
        points.add(Point.fromLngLat(SECOND_48.getLongitude(), SECOND_48.getLatitude()));
        points.add(Point.fromLngLat(THIRD_48.getLongitude(), THIRD_48.getLatitude()));
        points.add(Point.fromLngLat(FOURTH_48.getLongitude(), FOURTH_48.getLatitude()));
        // PolylineOptions offers only colour, width and points, so the dashed line is built as a
        // GeoJSON source with a LineLayer on top.
        final GeoJsonSource hour48LineSource = new GeoJsonSource("geojson-hour48-line-source", LineString.fromLngLats(points));
        mapboxMap.addSource(hour48LineSource);
        LineLayer hour48LineLayer = new LineLayer("hour48-line-layer", "geojson-hour48-line-source");
        // The dash array {2, 2} gives dashes and gaps each two line-widths long, in grey at 1 px.
        hour48LineLayer.withProperties(
                lineDasharray(new Float[]{2f, 2f}),
                PropertyFactory.lineColor(0xFF999999),
                lineWidth(1f)
        );
        mapboxMap.addLayer(hour48LineLayer);

        //marker
        final View marker24 = LayoutInflater.from(this).inflate(R.layout.layout_24_line, null, false);
        // Each label is an inflated layout rendered to a bitmap, then used as a marker icon at a
        // fixed position beside its line.
        MarkerOptions target24MarkerOption = new MarkerOptions()
                .position(new LatLng(28, 126))
                .icon(IconFactory.getInstance(this).fromBitmap(ShareImageManager.bitmapFromView(marker24)));
        mapboxMap.addMarker(target24MarkerOption);

        final View marker48 = LayoutInflater.from(this).inflate(R.layout.layout_48_line, null, false);
        MarkerOptions target48MarkerOption = new MarkerOptions()
                .position(new LatLng(25, 131))
                .icon(IconFactory.getInstance(this).fromBitmap(ShareImageManager.bitmapFromView(marker48)));
        mapboxMap.addMarker(target48MarkerOption);
    }

    /**
     * 移除所有的动画资源
     */
    private void hideKeyboardIfNeeded() {
        // Removes the single typhoon icon raster layer before its source, so addTyphoonIcon can
        // add both again under the same fixed ids; it does nothing until the map is ready.
        if (null != mapboxMap) {
            MapboxTool.removeLayer(mapboxMap, "typhoon_icon_image_layer");
            MapboxTool.removeSource(mapboxMap, "typhoon_icon_image_source");
        }
    }

    /**
     * 初始化中心点
     */
    private void initStatIndex() {
        // Collects every observed and forecast position into one bounds box, skipping null
        // entries.
        LatLngBounds.Builder boundBuild = new LatLngBounds.Builder();
        if (detailList != null && !detailList.isEmpty()) {
            for (TyphoonMapDetail typhoonMapDetail : detailList) {
                if (typhoonMapDetail != null) {
                    boundBuild.include(new LatLng(typhoonMapDetail.latitude, typhoonMapDetail.longitude));
                }
            }
        }
        if (forecastList != null && !forecastList.isEmpty()) {
            for (TyphoonForecast typhoonForecast : forecastList) {
                if (typhoonForecast != null) {
                    boundBuild.include(new LatLng(typhoonForecast.latitude, typhoonForecast.longitude));
                }
            }
        }
        // The fit leaves 20 dp of padding; onMapReady and loadTyphoonMapSuccess both call this,
        // and only the call made after data has loaded has points to fit.
        try {
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundBuild.build(), DeviceTool.dp2px(20)));
        } catch (InvalidLatLngBoundsException e) {
            // Fewer than two points (no data yet): the camera stays.
        }
    }

    /**
     * Must run after initView, because it uses mapView and statusLayout.
     */
    private void initEvent() {
        drawHandler = new TyphoonDrawHandler(this);
        // The static progress is reset before the map is requested, so an animation left over from
        // an earlier instance does not start this one part-way through.
        if (null == mapboxMap) {
            time = 1;
            mapView.getMapAsync(this);
        }
        // Retry shows the loading view and fetches again with the saved typhoonId, leading back to
        // one of the load callbacks.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showLoadingView(getString(R.string.loading));
                mapPresenter.getTyphoonMapInfo(typhoonId);
            }
        });

    }

    private void initView() {
        statusLayout = findViewById(R.id.mj_typhoon_map);
        titleBar = findViewById(R.id.typhoon_map_title);
        mapView = findViewById(R.id.map_view);
    }


    /**
     * 添加自定义的弹出窗口
     *
     * @param marker 需要显示弹窗的标记
     * @return 存放自定义显示信息的视图
     */
    @Override
    public View getInfoWindow(@NonNull Marker marker) {
        // A new view is inflated for each marker and filled from its snippet; if the snippet
        // cannot be parsed, the layout's defaults are shown.
        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public void loadIntentInfo(String typhoonInfo, String typhoonId) {
        // With an empty id nothing is requested and the status layout keeps its current state.
        if (!TextUtils.isEmpty(typhoonId)) {
            this.typhoonId = typhoonId;
            statusLayout.showLoadingView();
            mapPresenter.getTyphoonMapInfo(typhoonId);
        }
    }

    @Override
    public void loadTyphoonMapFailed() {
        statusLayout.showErrorView();
    }

    @Override
    public void loadTyphoonMapSuccess(TyphoonMapInfo typhoonMapInfo) {
        // Stores all three lists and builds the wind-circle bitmap before fitting the camera and
        // starting the point animation, because both steps read these fields.
        EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_MAP_SHOW);
        statusLayout.hideStatusView();
        mapInfo = typhoonMapInfo;
        forecastList = typhoonMapInfo.typhoon_forecase_list;
        detailList = typhoonMapInfo.typhoon_point_info_list;
        windCircleList = typhoonMapInfo.wind_circle_list;
        // A null bitmap here later switches animateTrack to its forecast-only path.
        windCircleBitmap = mapPresenter.getCanvasBit(windCircleList);
        updateTitle(typhoonMapInfo);
        initStatIndex();

        if (detailList != null) {

            // Only positions are checked on the worker; drawing happens in drawTrackPoint on the
            // main thread via the handler, with the list index as the message code.
            MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {

                @Override
                public void run() {
                    for (int i = 0; i < detailList.size(); i++) {

                        TyphoonMapDetail detail = detailList.get(i);
                        // Invalid or null points get no message and no delay, so for five points
                        // where the third is invalid, messages 0, 1, 3 and 4 arrive 200 ms apart.
                        if (detail != null && LocationUtil.isLatLanValid(detail.latitude, detail.longitude)) {
                            try {
                                Thread.sleep(200);
                                drawHandler.sendEmptyMessage(i);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }, ThreadType.NORMAL_THREAD);


        }

    }


    @Override
    public void netWorkError() {
        statusLayout.showNoNetworkView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window's pixel format is set to translucent before any content is attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Inflating the map layout sits inside the try, so a failure there or a missing access
        // token follows the same path: log, toast, re-initialise Mapbox and close the screen.
        try {
            setContentView(R.layout.activity_typhoon_map);
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                throw new IllegalStateException("mapbox not initialized");
            }
        } catch (Throwable throwable) {
            MJLogger.e("TyphoonMapDetailActivity", throwable);
            PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            MapboxLoader.initMapbox(this, MJLogger.isDevelopMode());
            this.finish();
            return;
        }
        initView();
        // Without a map view the rest of setup is skipped; every lifecycle forward below checks
        // for null for this reason.
        if (mapView == null) {
            return;
        }
        // MapView must receive each activity lifecycle call, starting here with onCreate and the
        // saved state.
        mapView.onCreate(savedInstanceState);
        initEvent();
        // onMapReady calls mapPresenter, which is assigned here after initEvent has requested the
        // map.
        mapPresenter = new TyphoonMapPresenter(this);
        dataPresenter = new TyphoonDataPresenter(AppDelegate.getAppContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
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
     * Tapping empty map closes the open info window of the last track point, if any.
     */
    @Override
    public void onMapClick(@NonNull LatLng point) {
        if (selectedMarker != null) {
            mapboxMap.deselectMarker(selectedMarker);
            selectedMarker = null;
        }
    }

    /**
     * Keeps the map, sets a zoom range of 1.7 to 16, disables rotate and tilt gestures, then
     * starts the data flow by passing the intent to the presenter.
     */
    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        this.mapboxMap.setMinZoomPreference(1.7);
        this.mapboxMap.setMaxZoomPreference(16);
        mapPresenter.getIntentInfo(getIntent());
        UiSettings uiSettings = this.mapboxMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        // The reference lines are added before any track data, so the camera fit at the end still
        // has nothing to include on this first pass.
        reportAppEntry();
        this.mapboxMap.setInfoWindowAdapter(this);
        this.mapboxMap.addOnMapClickListener(this);
        this.mapboxMap.setOnMarkerClickListener(this);
        initStatIndex();
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_MAP_DETAIL);
        // Returning false keeps Mapbox's default handling, which selects the marker and opens its
        // info window after the event is logged.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    /**
     * Fills the info window from a snippet joined with =: five fields for track points (time,
     * name, wind, pressure, speed) and four for forecasts (time, name, pressure, wind).
     */
    public void render(final Marker marker, final View view) {

        String snippet = marker.getSnippet();
        // Snippets without = belong to other markers, such as the reference-line labels, and leave
        // the view untouched.
        if (TextUtils.isEmpty(snippet) || !snippet.contains("=")) {
            return;
        }
        String[] str = snippet.split("=");
        TextView name = view.findViewById(R.id.name);
        TextView wind = view.findViewById(R.id.wind);
        TextView pressure = view.findViewById(R.id.pressure);
        TextView speed = view.findViewById(R.id.speed);
        TextView time = view.findViewById(R.id.tv_time);
        TextView tv_speed = view.findViewById(R.id.tv_speed);
        if (str == null) {
            return;
        }
        // For five fields, "A=B=C=D=E" puts A in the time view, B in name, C in wind, D in
        // pressure and E in speed, each value after a leading space.
        if (str.length == 5) {
            time.setText(str[0]);
            name.setText(" " + str[1]);
            wind.setText(" " + str[2]);
            pressure.setText(" " + str[3]);
            speed.setText(" " + str[4]);
        } else if (str.length == 4) {
            time.setText(str[0]);
            name.setText(" " + str[1]);
            wind.setText(" " + str[3]);
            pressure.setText(" " + str[2]);
            tv_speed.setVisibility(View.GONE);
            speed.setVisibility(View.GONE);
        }
    }


    /**
     * The previous point drawn by drawTrackPoint, used as the start of the next segment; it is not
     * reset between loads.
     */
    LatLng lastLatLng = null;

    /**
     * Draws track point index: it moves the typhoon icon there, adds a coloured marker and joins
     * the point to the previous one with a line coloured by this point's level.
     */
    private void drawTrackPoint(int index) {

        if (mapboxMap == null) {
            return;
        }
        final TyphoonMapDetail detail = detailList.get(index);
        if (detail == null) {
            return;
        }
        LatLng currentLatLng = new LatLng(detail.latitude, detail.longitude);
        if (!LocationUtil.isLatLanValid(currentLatLng.getLatitude(), currentLatLng.getLongitude())) {
            return;
        }
        int typhoonColor = dataPresenter.getTyphoonColor(detail.level);
        addTyphoonIcon(mapboxMap, currentLatLng);
        // Only the last index opens its info window, and only the last index sends the -1 message
        // 500 ms later, so an invalid final point never starts the animation from here.
        addDetailMarker(currentLatLng, index == detailList.size() - 1, detail);
        if (index == detailList.size() - 1) {
            drawHandler.sendEmptyMessageDelayed(-1, 500);
        }
        // A repeated position draws no zero-length segment but still becomes the new start point.
        if (lastLatLng != null && !lastLatLng.equals(currentLatLng)) {
            PolylineOptions polylineOptions = new PolylineOptions();
            //添加多组经纬度
            polylineOptions.add(lastLatLng, currentLatLng);
            polylineOptions.color(typhoonColor);
            polylineOptions.width(1);
            mapboxMap.addPolyline(polylineOptions);
        }
        lastLatLng = currentLatLng;
    }


    /**
     * Runs once per animation tick with the shared progress value, which falls from 1 toward 0.
     */
    private void animateTrack(final float mProgress) {
        if (this.mapboxMap == null) {
            return;
        }
        // Without a wind circle, the forecast path is drawn once from the typhoon's current
        // position, and the handler schedules no more ticks.
        if (windCircleBitmap == null || windCircleList == null || windCircleList.isEmpty()) {
            hideKeyboardIfNeeded();
            LatLng lastLatLng = new LatLng(mapInfo.typhoon_latitude, mapInfo.typhoon_longitude);
            if (forecastList != null && !forecastList.isEmpty()) {
                for (int i = 0; i < forecastList.size(); i++) {
                    final TyphoonForecast forecast = forecastList.get(i);
                    int typhoonColor = dataPresenter.getTyphoonColor(forecast.level);
                    if (this.mapboxMap != null) {
                        LatLng currentLatLng = new LatLng(forecast.latitude, forecast.longitude);
                        addForecastMarker(currentLatLng, forecast);
                        List<Point> points = new ArrayList<>();
                        points.add(Point.fromLngLat(lastLatLng.getLongitude(), lastLatLng.getLatitude()));
                        points.add(Point.fromLngLat(currentLatLng.getLongitude(), currentLatLng.getLatitude()));
                        // The source and the layer share one lineIndex value; the increment
                        // happens on the layer id, so the next pass gets fresh ids.
                        GeoJsonSource mRoutelineSource = new GeoJsonSource("line-source" + lineIndex, LineString.fromLngLats(points));
                        this.mapboxMap.addSource(mRoutelineSource);
                        LineLayer lineLayer = new LineLayer("line-layer" + lineIndex++, mRoutelineSource.getId());
                        lineLayer.withProperties(
                                lineDasharray(new Float[]{2f, 2f}),
                                PropertyFactory.lineColor(typhoonColor),
                                lineWidth(2f)
                        );
                        // Inserting below the style's waterway-label layer keeps map labels drawn
                        // above the path.
                        this.mapboxMap.addLayerBelow(lineLayer, "waterway-label");
                        lastLatLng = currentLatLng;
                    }
                }

            }
            return;
        }
        // The wind circle and the first forecast segment are anchored at the typhoon's current
        // position from the map info, not at the last track point.
        LatLng typhoonLatLng = null;
        if (mapInfo != null) {
            typhoonLatLng = new LatLng(mapInfo.typhoon_latitude, mapInfo.typhoon_longitude);
        }
        LatLng windCircleLatLng = typhoonLatLng;

        /*draw wind radius*/
        if (windCircleList != null && !windCircleList.isEmpty() && this.mapboxMap != null) {
            // After the first tick only the opacity changes: 1 - progress gives 0 at progress 1
            // and 0.5 at progress 0.5, so the circle fades in as progress falls.
            if (mapboxMap.getLayer("detail_wind_circle_image_layer") != null) {
                RasterLayer layer = (RasterLayer) mapboxMap.getLayer("detail_wind_circle_image_layer");
                layer.withProperties(rasterOpacity(1 - mProgress));
            } else {
                MJLogger.i("TyphoonMapDetailActivity", "add new windCircle layer");
                WindCircle windCircle = windCircleList.get(0);
                // The presenter turns the first wind circle and the centre into the four corners
                // for the image; a null result skips adding the circle for this tick.
                LatLngQuad latLngQuad = mapPresenter.getBitmapBounds(windCircle, windCircleLatLng);
                if (latLngQuad != null) {
                    Layer drawLayer = mapboxMap.getLayer("detail_wind_circle_image_source");
                    if (null != drawLayer) {
                        mapboxMap.removeLayer(drawLayer);
                    }
                    Source drawSource = mapboxMap.getSource("detail_wind_circle_image_source");
                    if (null != drawSource) {
                        mapboxMap.removeSource(drawSource);
                    }
                    // The presenter-built bitmap is stretched over that quad and added below the
                    // waterway-label layer at the same opacity rule.
                    ImageSource imageSource = new ImageSource("detail_wind_circle_image_source", latLngQuad, windCircleBitmap);
                    mapboxMap.addSource(imageSource);
                    RasterLayer imageLayer = new RasterLayer("detail_wind_circle_image_layer", "detail_wind_circle_image_source");
                    imageLayer.withProperties(rasterOpacity(1 - mProgress));
                    mapboxMap.addLayerBelow(imageLayer, "waterway-label");
                }
            }
        }

        // The forecast path appears only in the final ticks, once progress has fallen to about
        // 0.1.
        if (mProgress <= 0.1) {
            hideKeyboardIfNeeded();
            LatLng lastLatLng = typhoonLatLng;
            if (forecastList != null && !forecastList.isEmpty()) {

                for (int i = 0; i < forecastList.size(); i++) {
                    final TyphoonForecast forecast = forecastList.get(i);
                    int typhoonColor = dataPresenter.getTyphoonColor(forecast.level);
                    if (this.mapboxMap != null) {
                        LatLng currentLatLng = new LatLng(forecast.latitude, forecast.longitude);
                        addForecastMarker(currentLatLng, forecast);
                        List<Point> points = new ArrayList<>();
                        points.add(Point.fromLngLat(lastLatLng.getLongitude(), lastLatLng.getLatitude()));
                        points.add(Point.fromLngLat(currentLatLng.getLongitude(), currentLatLng.getLatitude()));
                        GeoJsonSource mRoutelineSource = new GeoJsonSource("line-source" + lineIndex, LineString.fromLngLats(points));
                        this.mapboxMap.addSource(mRoutelineSource);
                        LineLayer lineLayer = new LineLayer("line-layer" + lineIndex++, mRoutelineSource.getId());
                        lineLayer.withProperties(
                                lineDasharray(new Float[]{2f, 2f}),
                                PropertyFactory.lineColor(typhoonColor),
                                lineWidth(2f)
                        );
                        this.mapboxMap.addLayerBelow(lineLayer, "waterway-label");
                        lastLatLng = currentLatLng;
                    }
                }
            }
        }
        // On every tick the observed track is drawn again in 2 px segments coloured by each
        // point's level, skipping null entries and repeated positions.
        if (detailList != null && !detailList.isEmpty()) {
            LatLng lastLatLng = null;
            for (int i = 0; i < detailList.size(); i++) {
                if (this.mapboxMap != null) {
                    TyphoonMapDetail typhoonMapDetail = detailList.get(i);
                    if (typhoonMapDetail == null) {
                        continue;
                    }
                    LatLng currentLatLng = new LatLng(typhoonMapDetail.latitude, typhoonMapDetail.longitude);
                    int color = dataPresenter.getTyphoonColor(typhoonMapDetail.level);
                    if (null != lastLatLng && !lastLatLng.equals(currentLatLng)) {
                        PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.add(lastLatLng, currentLatLng);
                        polylineOptions.color(color);
                        polylineOptions.width(2);
                        this.mapboxMap.addPolyline(polylineOptions);
                    }
                    lastLatLng = currentLatLng;
                }
            }
        }
    }


    /**
     * Removes the previous icon first, so only one typhoon icon is on the map at a time.
     */
    private void addTyphoonIcon(MapboxMap mapboxMap, LatLng latLng) {
        hideKeyboardIfNeeded();
        // The image spans 0.3 degrees on each side of the point: a point at 20, 130 gives
        // latitudes 19.7 to 20.3 and longitudes 129.7 to 130.3.
        LatLngQuad latLngQuad = new LatLngQuad(
                new LatLng(latLng.getLatitude() - 0.3, latLng.getLongitude() - 0.3),
                new LatLng(latLng.getLatitude() - 0.3, latLng.getLongitude() + 0.3),
                new LatLng(latLng.getLatitude() + 0.3, latLng.getLongitude() + 0.3),
                new LatLng(latLng.getLatitude() + 0.3, latLng.getLongitude() - 0.3)
        );
        ImageSource imageSource = new ImageSource("typhoon_icon_image_source", latLngQuad, R.drawable.typhoon_icon);
        mapboxMap.addSource(imageSource);
        RasterLayer imageLayer = new RasterLayer("typhoon_icon_image_layer", "typhoon_icon_image_source");
        mapboxMap.addLayer(imageLayer);
    }

    /**
     * Adds a track-point marker whose icon is a small layout tinted with the level colour, and
     * keeps it in markers.
     */
    private void addDetailMarker(LatLng detailLatLng, boolean isLast, TyphoonMapDetail typhoonMapDetail) {
        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(detailLatLng.getLatitude(), detailLatLng.getLongitude()));
        // This five-field snippet order is the one render expects for length 5.
        markerOptions.title("typhoon").snippet(dataPresenter.getTyphoonTime(typhoonMapDetail.time)
                + "=" + dataPresenter.getTyphoonName(typhoonMapDetail.level)
                + "=" + dataPresenter.getCenterWindDes(typhoonMapDetail.center_wind_power)
                + "=" + dataPresenter.getCenterPressureDes(typhoonMapDetail.center_pressure)
                + "=" + dataPresenter.gettWindSpeed(typhoonMapDetail.speed));
        View view = LayoutInflater.from(this).inflate(R.layout.layout_map_mark, null, false);
        RoundCornerImageView color = view.findViewById(R.id.color);
        color.setBackgroundColor(dataPresenter.getTyphoonColor(typhoonMapDetail.level));
        markerOptions.icon(IconFactory.getInstance(this).fromBitmap(ShareImageManager.bitmapFromView(view)));
        final Marker marker = mapboxMap.addMarker(markerOptions);
        markers.add(marker);

        // Selecting the marker opens its info window straight away, and selectedMarker lets a map
        // tap close it again.
        if (isLast) {
            mapboxMap.selectMarker(marker);
            selectedMarker = marker;
        }
    }

    /**
     * Adds a forecast marker in the same style as the track markers, but it is never selected
     * automatically.
     */
    private void addForecastMarker(LatLng detailLatLng, TyphoonForecast forecast) {
        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(detailLatLng.getLatitude(), detailLatLng.getLongitude()));
        // This four-field order, with pressure before wind, is what render's length-4 branch
        // expects.
        markerOptions.title("forecast").snippet(dataPresenter.getTyphoonTime(forecast.time_stamp)
                + "=" + dataPresenter.getTyphoonName(forecast.level)
                + "=" + dataPresenter.getCenterPressureDes(forecast.center_pressure)
                + "=" + dataPresenter.getCenterWindDes(forecast.speed)
        );
        View view = LayoutInflater.from(this).inflate(R.layout.layout_map_mark, null, false);
        RoundCornerImageView color = view.findViewById(R.id.color);
        color.setBackgroundColor(dataPresenter.getTyphoonColor(forecast.level));
        markerOptions.icon(IconFactory.getInstance(this).fromBitmap(ShareImageManager.bitmapFromView(view)));
        final Marker marker = mapboxMap.addMarker(markerOptions);
        markers.add(marker);
    }

    /**
     * Turns worker-thread messages into drawing steps on the main thread: a non-negative code
     * draws that track point, and -1 runs one animation tick.
     */
    public static class TyphoonDrawHandler extends Handler

    {
        /**
         * Held through a SoftReference, so a message that arrives after the activity has been
         * reclaimed or is finishing does nothing.
         */
        private SoftReference<TyphoonMapDetailActivity> activityRef;

        TyphoonDrawHandler(TyphoonMapDetailActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TyphoonMapDetailActivity activity = activityRef.get();
            int what = msg.what;
            if (-1 != what) {
                if (activity != null && !activity.isFinishing()) {
                    activity.drawTrackPoint(what);
                }
            } else {
                // Ticks run while progress is at least 0; with a wind circle they repeat every 200
                // ms, so progress 1, 0.9, 0.8 and so on gives roughly eleven ticks.
                if (time >= 0 && activity != null && !activity.isFinishing()) {
                    activity.animateTrack(time);
                    // Lowering progress after the call means the first tick always draws at the
                    // starting value.
                    time -= 0.1;
                    // Only the wind-circle mode schedules another tick; the forecast-only mode
                    // draws once and stops.
                    if (activity.windCircleList != null && activity.windCircleBitmap != null && !activity.windCircleList.isEmpty()) {
                        sendEmptyMessageDelayed(-1, 200);
                    }
                }
            }

        }
    }

    /**
     * A null info object or an empty name leaves the title bar's current text in place.
     */
    private void updateTitle(TyphoonMapInfo mapInfo) {
        if (null == mapInfo) {
            return;
        }
        String name = mapInfo.typhoon_name;
        if (!TextUtils.isEmpty(name)) {
            titleBar.setTitleText(name);
        }

    }

}
