/*
 * Shows a typhoon map screen. It locates the user, asks the server for active typhoons, then loads
 * the chosen typhoon's track, wind circle and forecast path and animates them onto a Mapbox map.
 * It also offers a history query, a hint popup, a live-event link and image sharing. Server
 * results come back through the TyphoonMapPresenter callbacks, which fill the detail caches and
 * pass a TyphoonDetail to showTrackDetail. A background task and TyphoonDrawHandler then draw one
 * track point per message and finish with a wind-circle fade-in driven by the static time field.
 * Every map object is recorded on a TyphoonViewBean keyed by typhoon code, so one typhoon's
 * drawing can be cleaned without touching another's.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.mapbox.core.utils.TextUtils;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.exceptions.InvalidLatLngBoundsException;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.base.MapboxLoader;
import com.dradenix.base.MapboxTool;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogClosePromptControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.http.show.entity.TyphoonDetail;
import com.dradenix.http.show.entity.TyphoonForecastInfo;
import com.dradenix.http.show.entity.TyphoonTrack;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjweather.typhoon.R;
import com.dradenix.mjweather.typhoon.newversion.bean.TyphoonViewBean;
import com.dradenix.mjweather.typhoon.newversion.presenter.TyphoonDataPresenter;
import com.dradenix.mjweather.typhoon.newversion.presenter.TyphoonMapPresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.popupwindow.BasePopupWindow;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.webview.EventJumpTool;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconRotate;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineDasharray;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.rasterOpacity;

/**
 * The activity handles its own map-ready, map-click, marker-click and info-window events, and it
 * is also the presenter's callback target, so every async result lands in a method of this same
 * instance. Many methods branch on currentTab: 0 is the current typhoon, 1 the history query, 2
 * the query popup and 3 the live link.
 */
@Router(path = "typhoon/detail")
public class TyphoonActivity extends MJActivity
        implements View.OnClickListener,
        OnMapReadyCallback,
        TyphoonMapPresenter.TyphoonMapCallBack,
        MapboxMap.InfoWindowAdapter,
        MapboxMap.OnMapClickListener,
        MapboxMap.OnMarkerClickListener {

    // 第一个点
    public static final LatLng FIRST_24 = new LatLng(0, 105);
    // 第二个点
    public static final LatLng SECOND_24 = new LatLng(4.5, 113);
    // 第三个点
    public static final LatLng THIRD_24 = new LatLng(11, 119);
    // 第四个点
    public static final LatLng FOUR_24 = new LatLng(18, 119);
    // 第五个点
    public static final LatLng FIFTH_24 = new LatLng(22, 127);
    // 第六个点
    public static final LatLng SIXTH_24 = new LatLng(34, 127);

    // 1个点
    public static final LatLng FIRST_48 = new LatLng(0, 105);
    // 2个点
    public static final LatLng SECOND_48 = new LatLng(0, 120);
    // 3个点
    public static final LatLng THIRD_48 = new LatLng(15, 132);
    // 4个点
    public static final LatLng FOURTH_48 = new LatLng(34, 132);

    /**
     * These ids are prefixes, and each is joined to a typhoon code. For a code like 2301 the layer
     * id becomes "layer-typhoonNameLabel2301", so name labels of several typhoons can sit on the
     * map at once and each can be removed on its own.
     */
    public static final String LAYER_ID = "layer-typhoonNameLabel";
    public static final String IMAGE_ID = "image-typhoonNameLabel";
    public static final String MARKER_SOURCE = "marker-typhoonNameLabel";

    /**
     * These are also per-typhoon prefixes. addTyphoonIcon builds them with the current bean's code
     * and removeIconLayer takes them down again, so each typhoon has at most one icon layer,
     * source and image.
     */
    public static final String TyphoonIcon_LAYER_ID = "layer-typhoonIconLabel";
    public static final String TyphoonIcon_IMAGE_ID = "image-typhoonIconLabel";
    public static final String TyphoonIcon_MARKER_SOURCE = "marker-typhoonIconLabel";

    /**
     * The share code renders this whole layout into a bitmap and lays it over the map snapshot.
     */
    RelativeLayout rootLayout;
    private RelativeLayout liveTyphoonLayout;
    private ChinaMapView mapView;
    private MapboxMap mapboxMap;
    private MarkerOptions markerOptions;
    private MJThirdShareManager shareManager;
    /**
     * Built by the presenter from windCircleList in showTrackDetail and used as the raster of the
     * wind-circle image source. If it is null, drawWindCircles skips the circle and draws only the
     * forecast path from the last track point.
     */
    private Bitmap windCircleBitmap;

    private ImageView currentTyphoonIcon;
    private TextView currentTyphoonText;
    private ImageView historyTyphoonIcon;
    private TextView historyTyphoonText;
    private ImageView queryTyphoonIcon;
    private TextView queryTyphoonText;
    private ImageView liveTyphoonIcon;
    private TextView liveTyphoonText;

    /**
     * Suffix that gives each forecast segment its own source and layer id. drawForecastLines only
     * increments it and nothing resets it, so ids stay unique across every typhoon drawn during
     * the activity's life.
     */
    private int lineIndex;
    MJTitleBar titleBar;
    /**
     * Holds the data of the typhoon being drawn. showTrackDetail sets it and reportAppEntry clears
     * it. drawTrackPoint reads the field at the moment each handler message runs, not a snapshot
     * taken when the message was posted.
     */
    private List<TyphoonTrack> tracks;
    private List<TyphoonForecastInfo> forecasts;
    /**
     * Wind circles of the last track point only, because showTrackDetail takes them from
     * tracks.get(size - 1).
     */
    private List<TyphoonTrack.WindCircles> windCircleList;
    private QueryPopupHandle queryPopupHandler;
    private LinearLayout closeLegendLayout;
    private LinearLayout showLegendLayout;
    private MJMultipleStatusLayout statusLayout;
    private TyphoonDetail detail;
    private TextView hintText;
    /**
     * Operation event for the live-typhoon entry. showContent hides the live tab when it is null
     * or its link_param is empty.
     */
    private OperationEvent liveEvent;

    // 定位相关
    private MJLocationManager locationManager;
    /**
     * A latitude and longitude of zero together mean "not located yet". startLocating only asks
     * for a fix while both are still zero.
     */
    private double longitude;
    private double latitude;
    private String cityName;

    // 状态相关
    private boolean conditionLoaded;
    /**
     * Together with conditionLoaded, this flag gates showContent. The typhoon condition and the
     * live event arrive on separate async paths, and whichever arrives second triggers the real
     * content setup.
     */
    private boolean liveEventLoaded;
    /**
     * Shared fade progress for the wind circle. It is reset to 1 before each load, and
     * TyphoonDrawHandler lowers it by 0.1 every 100 ms while drawWindCircles sets the raster
     * opacity to 1 - time, so the circle goes from transparent to opaque in about ten steps. It is
     * static, so every instance shares it.
     */
    public static float time = 1f;
    /**
     * Index of the selected bottom tab (0 to 3). switchTab keeps the tab icons' selected state in
     * step with it.
     */
    private int currentTab = 0;
    /**
     * Set in onResume and read in onPause to report the time the page was visible.
     */
    private long pageStartTime;
    private MJDialog loadingDialog;
    private MJDialog refreshDialog;

    private TyphoonDataPresenter dataPresenter;
    private TyphoonMapPresenter mapPresenter;
    private TyphoonDrawHandler drawHandler;
    /**
     * The marker whose info window is open. onMapClick deselects it, and addTrackMarker sets it
     * for the newest track point on the current tab.
     */
    private Marker selectedMarker;
    private NoTyphoonHandle noTyphoonHandler;
    /**
     * Only the most recent draw task is kept, and cancelPendingDraw cancels that one.
     */
    private MJAsyncTask<Void, Void, String> drawTask;
    private BasePopupWindow queryPopup;
    /**
     * Filled from the operation event in onMapReady. showQueryPopup uses it only when the popup is
     * first built, so text that arrives later is not shown.
     */
    private String queryHintText;
    /**
     * Bean for the typhoon being drawn now. The drawing helpers write their layer, source and
     * image keys, markers and polylines into it, and clean(mapboxMap) later removes them using
     * those records.
     */
    private TyphoonViewBean currentBean;
    /**
     * Typhoons shown on the history tab, keyed by typhoon code. The entry for the active history
     * typhoon is the same object as currentBean, so cleaning one cleans both.
     */
    private Map<String, TyphoonViewBean> historyBeans = new HashMap<>();
    private TyphoonCondition condition;
    private TyphoonCondition.CodeAndNames selectedTyphoon;
    /**
     * Active typhoons from the last successful condition response. tabView shows one tab per entry
     * when there is more than one.
     */
    private List<TyphoonCondition.CodeAndNames> typhoonList;
    private View queryPopupView;
    /**
     * Screen position of the query icon. It is measured only once, when the popup is first
     * created, and reused for every later showing.
     */
    private int[] queryPopupLocation;

    /**
     * Details of active typhoons per code. They survive tab switches, so going back to a typhoon
     * skips the network call.
     */
    private Map<String, TyphoonDetail> detailCache = new HashMap<>();
    /**
     * Details of history typhoons per code. showCurrentTyphoon clears this cache, and
     * onTyphoonTabDel removes single entries.
     */
    private Map<String, TyphoonDetail> historyDetailCache = new HashMap<>();

    private LinearLayout tabLayout;
    private TyphoonTabView tabView;
    /**
     * Inflated the first time the history tab opens. After that, ViewStub forwards setVisibility
     * to the inflated query view.
     */
    private ViewStub historyViewStub;
    private TyphoonQueryView queryView;

    private LinearLayout hintLayout;

    // 清空当前台风的数据
    private void reportAppEntry() {
        // Drops the active typhoon's data so the next showTrackDetail starts fresh. It leaves
        // currentBean and the map objects alone; clearing those is clearCurrentBean's job.
        detail = null;
        tracks = null;
        forecasts = null;
        windCircleList = null;
        windCircleBitmap = null;
    }

    // 绘制24小时和48小时警戒线
    private void hideKeyboardIfNeeded() {
        // Adds the fixed 24-hour and 48-hour warning decorations once the map is ready. There are
        // two label images rendered from layouts and placed as raster layers, a solid gray 24-hour
        // polyline and a dashed 48-hour line layer.
        View forecastMap_24 = LayoutInflater.from(this).inflate(R.layout.layout_24_line, null, false);
        // The quad corners run top-left, top-right, bottom-right, bottom-left. The label image is
        // stretched over longitudes 125 to 126.5 and latitudes 22.73 to 32.
        LatLngQuad quad_24 = new LatLngQuad(
                new LatLng(32.0, 125.0),
                new LatLng(32.0, 126.5),
                new LatLng(22.73, 126.5),
                new LatLng(22.73, 125.0)
        );
        // The layout view is converted to a bitmap here because an ImageSource needs pixels, not a
        // view.
        Bitmap bitmap_24 = ShareImageManager.bitmapFromView(forecastMap_24);
        ImageSource imageSource_24 = new ImageSource("imageSource_warningline24", quad_24, bitmap_24);
        mapboxMap.addSource(imageSource_24);
        // The raster is added below the style's "waterway-label" layer so map labels stay drawn on
        // top. That layer must exist in the style for the call to find its place.
        mapboxMap.addLayerBelow(new RasterLayer("layer_imageSource_warningline24", "imageSource_warningline24"), "waterway-label");

        View forecastMap_48 = LayoutInflater.from(this).inflate(R.layout.layout_48_line, null, false);
        LatLngQuad quad_48 = new LatLngQuad(
                new LatLng(32.0, 130.0),
                new LatLng(32.0, 131.5),
                new LatLng(22.73, 131.5),
                new LatLng(22.73, 130.0)
        );
        Bitmap bitmap_48 = ShareImageManager.bitmapFromView(forecastMap_48);
        ImageSource imageSource_48 = new ImageSource("imageSource_warningline48", quad_48, bitmap_48);
        mapboxMap.addSource(imageSource_48);
        mapboxMap.addLayerBelow(new RasterLayer("layer_imageSource_warningline48", "imageSource_warningline48"), "waterway-label");

        // Solid 1-px polyline through the six FIRST_24 to SIXTH_24 vertices. It is added as an
        // annotation, so it is not part of the cleanup done by TyphoonViewBean.
        mapboxMap.addPolyline(
                new PolylineOptions()
                        .add(FIRST_24, SECOND_24, THIRD_24, FOUR_24, FIFTH_24, SIXTH_24)
                        .color(0xFF999999)
                        .width(1)
        );

        // Point.fromLngLat takes longitude first, which is the reverse of LatLng's constructor
        // order, so each LatLng is split into its parts explicitly.
        List<Point> points = new ArrayList<>();
        points.add(Point.fromLngLat(FIRST_48.getLongitude(), FIRST_48.getLatitude()));
        points.add(Point.fromLngLat(SECOND_48.getLongitude(), SECOND_48.getLatitude()));
        points.add(Point.fromLngLat(THIRD_48.getLongitude(), THIRD_48.getLatitude()));
        points.add(Point.fromLngLat(FOURTH_48.getLongitude(), FOURTH_48.getLatitude()));

        GeoJsonSource geoJsonSource48 = new GeoJsonSource(
                "geojson-hour48-line-source",
                LineString.fromLngLats(points)
        );
        mapboxMap.addSource(geoJsonSource48);
        LineLayer lineLayer = new LineLayer("hour48-line-layer", "geojson-hour48-line-source");
        // A dash array of {2, 2} gives equal dash and gap lengths in units of the line width. This
        // makes the 48-hour line dashed, unlike the solid 24-hour one.
        lineLayer.withProperties(
                lineDasharray(new Float[]{2f, 2f}),
                lineColor(0xFF999999),
                lineWidth(1f)
        );
        mapboxMap.addLayerBelow(lineLayer, "waterway-label");
    }


    /**
     * 定位成功或失败的时候执行
     */
    private void initStatIndex() {
        // Starts the first condition request (statusType 3) with the best coordinates available.
        // It runs after a location success or failure and on retry, and does nothing once a
        // condition has been stored.
        if (condition == null) {
            conditionLoaded = false;
            statusLayout.showLoadingView();
            mapPresenter.getTyphoonCondition(3, 0, longitude, latitude);
        }
    }

    /**
     * Loads and draws the selected typhoon. It starts from cleared data and a new bean named after
     * the selection, draws straight from detailCache on a cache hit, and otherwise shows the
     * loading dialog and fetches details. The reply then arrives in loadTyphoonDetailSuccess or
     * loadTyphoonDetailFailed.
     */
    private void jumpToMainActivity() {
        hintLayout.setVisibility(View.GONE);
        reportAppEntry();

        if (selectedTyphoon != null) {
            currentBean = new TyphoonViewBean();
            // The chained assignment stores the code on the bean and keeps it in a local for the
            // cache lookup.
            String code = currentBean.typhoonCode = selectedTyphoon.typhoon_code;
            currentBean.typhoonName = selectedTyphoon.typhoon_name;

            TyphoonDetail typhoonDetail = detailCache.get(code);
            // Resets the wind-circle fade so the new drawing starts with a fully transparent
            // circle.
            time = 1f;
            if (typhoonDetail != null) {
                showDetail(typhoonDetail);
                hintLayout.setVisibility(View.VISIBLE);
            } else {
                showLoadingDialog();
                mapPresenter.getTyphoonDetailInfo(longitude, latitude, selectedTyphoon.typhoon_code, cityName);
            }
        } else {
            // With no selection, the hint is shown only when no list was ever loaded. When the
            // list is empty, showContent has already filled the hint with its own text.
            if (typhoonList == null) {
                hintLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates the location manager lazily and starts one locate request, but only while both
     * coordinates are zero. Both outcomes end in initStatIndex, so the condition request is made
     * even when no position is found.
     */
    private void startLocating() {
        if (locationManager == null) {
            locationManager = new MJLocationManager();
        }
        if (latitude == 0 && longitude == 0) {
            locationManager.startLocation(getApplicationContext(), MJLocationSource.AMAP_LOCATION, new MJLocationListener() {
                @Override
                public void onLocateError(MJLocation errInfo) {

                    //使用当前点
                    Weather cacheWeather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
                    // On failure it falls back to the cached weather of the current area and
                    // copies its coordinates and city name only when LocationUtil accepts them.
                    // Otherwise the coordinates stay at zero.
                    if (cacheWeather != null) {
                        Detail info = cacheWeather.mDetail;
                        if (LocationUtil.isLatLanValid(info.lat, info.lon)) {
                            latitude = info.lat;
                            longitude = info.lon;
                            cityName = info.mCityName;
                        }
                    }
                    // Runs whether or not the fallback found coordinates, so the request may go
                    // out with 0, 0.
                    initStatIndex();
                }

                @Override
                public void onLocateSuccess(MJLocation mjlocation) {
                    latitude = mjlocation.getLatitude();
                    longitude = mjlocation.getLongitude();
                    initStatIndex();
                }

                @Override
                public void onOtherDataReady(MJLocation mjlocation) {
                }
            });
        }
    }

    /**
     * Removes the current bean's icon layer, source and image by their per-typhoon ids. The layer
     * goes first, since a layer is bound to its source.
     */
    private void removeIconLayer() {
        if (mapboxMap != null) {
            MapboxTool.removeLayer(mapboxMap, TyphoonIcon_LAYER_ID + currentBean.typhoonCode);
            MapboxTool.removeSource(mapboxMap, TyphoonIcon_MARKER_SOURCE + currentBean.typhoonCode);
            MapboxTool.removeImage(mapboxMap, TyphoonIcon_IMAGE_ID + currentBean.typhoonCode);
        }
    }

    /**
     * The dialog is built once and reused. Its refresh button calls jumpToMainActivity, which
     * retries the detail load of the selected typhoon, or draws it from detailCache if present.
     */
    private void showRefreshDialog() {
        if (refreshDialog == null) {
            refreshDialog = new MJDialogDefaultControl.Builder(this)
                    .content("数据好像有点问题~\n要不刷新一下试试看~")
                    .contentGravity(Gravity.CENTER)
                    .positiveText("刷新")
                    .negativeText("取消")
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            jumpToMainActivity();
                        }
                    }).build();
        }
        if (!refreshDialog.isShowing()) {
            refreshDialog.show();
        }
    }

    /**
     * Returns to the current-typhoon view. It cancels queued drawing, cleans every history typhoon
     * off the map, clears the history state and redraws the selected active typhoon. The tab strip
     * is shown only when there are at least two active typhoons.
     */
    private void showCurrentTyphoon() {
        titleBar.setTitleText(selectedTyphoon == null ? "台风专区" : String.format("台风\"%1$s\"", selectedTyphoon.typhoon_name));
        cancelPendingDraw();

        // Each history bean removes its own layers, markers and polylines. This runs before
        // historyBeans.clear(), since after the clear the beans can no longer be reached.
        if (historyBeans != null && historyBeans.size() > 0) {
            Collection<TyphoonViewBean> beans = historyBeans.values();
            for (TyphoonViewBean bean : beans) {
                bean.clean(mapboxMap);
            }
        }
        detail = null;
        currentBean = null;
        historyBeans.clear();
        historyDetailCache.clear();
        // currentBean was set to null just above, and jumpToMainActivity builds a fresh bean for
        // the selected typhoon.
        jumpToMainActivity();

        if (typhoonList != null && typhoonList.size() > 1) {
            tabView.setVisibility(View.VISIBLE);
        } else {
            tabView.setVisibility(View.GONE);
        }
        tabLayout.setVisibility(View.VISIBLE);
        // The stub was inflated earlier, so this hides the inflated history query view through
        // ViewStub's forwarding.
        historyViewStub.setVisibility(View.GONE);
    }

    /**
     * Switches the screen to history query mode. It removes the active typhoon's drawing, forgets
     * history beans and shows the query view, with listeners that load years, typhoon lists and
     * individual history tracks.
     */
    private void showHistoryQuery() {
        clearCurrentBean();

        detail = null;
        currentBean = null;
        historyBeans.clear();

        titleBar.setTitleText("历史台风路径");
        try {
            // ViewStub.inflate works only once. On later visits it throws, and the catch below
            // reuses the query view inflated the first time.
            queryView = (TyphoonQueryView) historyViewStub.inflate();
            queryView.setOnTyphoonQueryView(new TyphoonQueryView.OnTyphoonQueryView() {
                @Override
                public void onClickTyphoonWheel(String typhoonCode) {
                    showLoadingDialog();
                    // statusType 2 asks for the typhoons of the chosen entry, and the answer is
                    // handed to queryView.setTyphoonList in loadTyphoonConditionSuccess.
                    mapPresenter.getTyphoonCondition(2, Integer.parseInt(typhoonCode), 0, 0);
                }

                @Override
                public void onClickYearWheel() {
                    showLoadingDialog();
                    mapPresenter.getTyphoonCondition(1, 0, 0, 0);
                }

                @Override
                public void onQueryBtn(String typhoonCode) {
                    // The query button has three cases. With nothing shown yet it simply loads.
                    // For a different code it freezes the current history typhoon as a static
                    // drawing, discards any old drawing of the requested code and loads it again.
                    // For the same code it loads only if no bean exists for it.
                    if (historyBeans == null || historyBeans.isEmpty()) {
                        loadHistoryTyphoon(typhoonCode);
                    } else {
                        if (!typhoonCode.equals(currentBean.typhoonCode)) {

                            if (historyBeans.containsKey(currentBean.typhoonCode)) {
                                clearCurrentBean();
                                // Passing false draws every point at once without queuing and puts
                                // the full-opacity wind circle on the last point, so the previous
                                // typhoon stays on the map as a finished path.
                                for (int i = 0; i < tracks.size(); i++) {
                                    drawTrackPoint(i, false);
                                }
                            }

                            // Any existing drawing of the requested typhoon is cleaned so that
                            // reloading it does not stack a second copy on the map.
                            TyphoonViewBean bean = historyBeans.get(typhoonCode);
                            if (bean != null) {
                                bean.clean(mapboxMap);
                                historyBeans.remove(typhoonCode);
                            }

                            loadHistoryTyphoon(typhoonCode);
                        } else {
                            TyphoonViewBean bean = historyBeans.get(typhoonCode);
                            if (bean == null) {
                                loadHistoryTyphoon(typhoonCode);
                            }
                        }
                    }
                }

                @Override
                public void onTyphoonTabClick(String typhoonCode) {
                    // Tab clicks in history mode work like the query button. Another code clears
                    // and redraws the current one statically, then reloads the chosen one. The
                    // same code reloads only when its detail has been dropped.
                    if (currentBean != null && !typhoonCode.equals(currentBean.typhoonCode)) {
                        clearCurrentBean();
                        if (tracks != null) {
                            for (int i = 0; i < tracks.size(); i++) {
                                drawTrackPoint(i, false);
                            }
                        }

                        TyphoonViewBean bean = historyBeans.get(typhoonCode);
                        if (bean != null) {
                            bean.clean(mapboxMap);
                            historyBeans.remove(typhoonCode);
                        }
                        loadHistoryTyphoon(typhoonCode);
                    } else {
                        if (detail == null) {
                            loadHistoryTyphoon(typhoonCode);
                        }
                    }
                }

                @Override
                public void onTyphoonTabDel(String typhoonCode) {
                    // When the deleted tab is the one being drawn, pending draw messages and the
                    // task are stopped first, so they cannot add objects after the bean is
                    // cleaned.
                    if (currentBean != null && typhoonCode.equals(currentBean.typhoonCode)) {
                        cancelPendingDraw();
                    }
                    TyphoonViewBean bean = historyBeans.get(typhoonCode);
                    if (bean != null) {
                        bean.clean(mapboxMap);
                        historyBeans.remove(typhoonCode);
                    }
                    historyDetailCache.remove(typhoonCode);
                }
            });
        } catch (Exception e) {
            // Reached when the stub was already inflated on an earlier visit. The existing query
            // view is reset and made visible again.
            queryView.resetView();
            queryView.setVisibility(View.VISIBLE);
        }

        hintLayout.setVisibility(View.GONE);

        tabView.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * The loading dialog is built once and reused. A dialog that is already showing is not shown a
     * second time.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MJDialogLoadingControl.Builder(this).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Shows a short hint bubble above the query icon and dismisses it after 3 seconds through
     * QueryPopupHandle. The view, text and screen position are computed only the first time.
     */
    private void showQueryPopup() {
        if (queryPopup == null) {
            queryPopupView = this.getLayoutInflater().inflate(R.layout.layout_query_typhoon_dialog, null, false);
            if (TextUtils.isEmpty(queryHintText)) {
                queryHintText = "功能开发中\n敬请期待哟";
            } else if (queryHintText.length() > 5) {
                StringBuffer buffer = new StringBuffer(queryHintText);
                buffer.insert(5, "\n");
                queryHintText = buffer.toString();
            }

            TextView tip = queryPopupView.findViewById(R.id.tv_dialog);
            tip.setText(queryHintText);
            queryPopup = new BasePopupWindow(TyphoonActivity.this, 0.88f);
            queryPopup.setContentView(queryPopupView);
            // The view is measured with unspecified bounds so its natural size is known before it
            // has been laid out, which the position below needs.
            queryPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            queryPopupLocation = new int[2];
            queryTyphoonIcon.getLocationOnScreen(queryPopupLocation);
        }
        // x centers the bubble on the icon, and y puts its bottom edge at the icon's top. For
        // example, an icon at x=300, 60 px wide, with a 200 px bubble gives 300 - 100 + 30 = 230.
        queryPopup.showAtLocation(queryTyphoonIcon, Gravity.NO_GRAVITY,
                queryPopupLocation[0] - queryPopupView.getMeasuredWidth() / 2 + queryTyphoonIcon.getWidth() / 2,
                queryPopupLocation[1] - queryPopupView.getMeasuredHeight());
        if (queryPopupHandler == null) {
            queryPopupHandler = new QueryPopupHandle(queryPopup);
        }
        // Every showing queues its own 3-second dismiss message on the shared handler, which
        // dismisses the popup if it is still up.
        queryPopupHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Drops queued track-point and fade messages and cancels the background task. Together these
     * stop further drawing of the current typhoon.
     */
    private void cancelPendingDraw() {
        drawHandler.removeCallbacksAndMessages(null);
        if (drawTask != null) {
            drawTask.cancel(true);
        }
    }

    /**
     * Cancellation happens before clean, so no queued message can add objects to the bean after
     * its objects are removed.
     */
    private void clearCurrentBean() {
        cancelPendingDraw();
        if (currentBean != null) {
            currentBean.clean(mapboxMap);
        }
    }

    /**
     * Fits the camera around every track and forecast point, then zooms out a further 1.5 levels
     * with a floor of 1.7, the map's minimum zoom set in onMapReady.
     */
    private void fitCameraToTrack() {
        LatLngBounds.Builder bitmapPointBounds = new LatLngBounds.Builder();
        if (tracks != null && !tracks.isEmpty()) {
            for (TyphoonTrack track : tracks) {
                if (track != null) {
                    bitmapPointBounds.include(new LatLng(track.lat, track.lon));
                }
            }
        }
        if (forecasts != null && !forecasts.isEmpty()) {
            for (TyphoonForecastInfo info : forecasts) {
                if (info != null) {
                    bitmapPointBounds.include(new LatLng(info.lat, info.lon));
                }
            }
        }
        try {
            LatLngBounds bounds = bitmapPointBounds.build();
            // The bounds get a 20 dp padding. Building bounds from fewer than two points throws
            // InvalidLatLngBoundsException, which the catch below ignores, leaving the camera
            // where it was.
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, DeviceTool.dp2px(20)));

            double mapzoom = mapboxMap.getCameraPosition().zoom;
            // A zoom of 4 becomes 2.5. A zoom of 3 would become 1.5, which is below the floor, so
            // 1.7 is used instead; this happens for any zoom under 3.2.
            if (mapzoom - 1.5 < 1.7) {
                mapboxMap.moveCamera(CameraUpdateFactory.zoomTo(1.7));
            } else {
                mapboxMap.moveCamera(CameraUpdateFactory.zoomTo(mapboxMap.getCameraPosition().zoom - 1.5));
            }
        } catch (InvalidLatLngBoundsException e) {
            //ignore
        }
    }

    /**
     * Reports the page-show event with the caller's "get_from" extra, defaulting to 3 when the
     * extra is absent.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_PAGE_SW, Integer.toString(intent.getIntExtra("get_from", 3)));
        }
    }

    /**
     * Wires listeners and starts map loading. drawHandler is created before getMapAsync so it
     * exists by the time onMapReady leads to any drawing.
     */
    private void initEvent() {
        // The handler is bound to the main looper of the thread running initEvent, so
        // drawTrackPoint and drawWindCircles run there and not on the draw task's thread.
        drawHandler = new TyphoonDrawHandler(this);
        if (mapboxMap == null) {
            time = 1f;
            mapView.getMapAsync(this);
        }

        closeLegendLayout.setOnClickListener(this);
        findViewById(R.id.view_close_legend).setOnClickListener(this);
        findViewById(R.id.layout_current_typhoon).setOnClickListener(this);
        findViewById(R.id.layout_history_typhoon).setOnClickListener(this);
        findViewById(R.id.layout_query_typhoon).setOnClickListener(this);
        liveTyphoonLayout.setOnClickListener(this);
        tabView.setOnTabClick(new TyphoonTabView.OnTabClick() {
            @Override
            public void onTabClick(int index) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_TOGGLEPAGES_CK);
                if (typhoonList != null) {
                    selectedTyphoon = typhoonList.get(index);
                    // A different typhoon clears the current drawing and loads the new one.
                    // Clicking the typhoon already shown reloads only if its detail has been
                    // cleared.
                    if (!selectedTyphoon.typhoon_code.equals(currentBean.typhoonCode)) {
                        titleBar.setTitleText(String.format("台风\"%1$s\"", selectedTyphoon.typhoon_name));
                        clearCurrentBean();
                        jumpToMainActivity();
                    } else {
                        if (detail == null) {
                            jumpToMainActivity();
                        }
                    }
                }
            }
        });

        // Retry from the error or no-network view shows loading again and repeats the condition
        // request, but only if no condition has been stored yet.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showLoadingView(getString(R.string.loading));
                initStatIndex();
            }
        });
    }

    /**
     * Looks up all views. The current-typhoon tab starts selected, which matches currentTab's
     * initial value of 0.
     */
    private void initView() {
        titleBar = findViewById(R.id.typhoon_map_title);
        titleBar.setTitleText("台风专区");
        statusLayout = findViewById(R.id.mj_typhoon_map);
        mapView = findViewById(R.id.map_view);
        rootLayout = findViewById(R.id.layout);
        closeLegendLayout = findViewById(R.id.layout_close_legend);
        showLegendLayout = findViewById(R.id.layout_show_legend);

        currentTyphoonIcon = findViewById(R.id.iv_current_typhoon);
        currentTyphoonText = findViewById(R.id.tv_current_typhoon);

        historyTyphoonIcon = findViewById(R.id.iv_history_typhoon);
        historyTyphoonText = findViewById(R.id.tv_history_typhoon);

        queryTyphoonIcon = findViewById(R.id.iv_query_typhoon);
        queryTyphoonText = findViewById(R.id.tv_query_typhoon);

        liveTyphoonLayout = findViewById(R.id.layout_live_typhoon);
        liveTyphoonIcon = findViewById(R.id.iv_live_typhoon);
        liveTyphoonText = findViewById(R.id.tv_live_typhoon);

        currentTyphoonIcon.setSelected(true);
        currentTyphoonText.setSelected(true);

        hintLayout = findViewById(R.id.ll_typhoon_hint);
        // The hint stays hidden until a condition response decides what it should say.
        hintLayout.setVisibility(View.GONE);
        hintText = findViewById(R.id.tv_typhoon_hint);

        tabView = findViewById(R.id.layout_typhoontab);
        tabLayout = findViewById(R.id.ll_tab);
        historyViewStub = findViewById(R.id.vs_history_typhoon);
    }
    //=== Interface ===============================================================================

    // InfoWindowAdapter
    @Override
    public View getInfoWindow(@NonNull Marker marker) {
        // Set the view of the info window using a layout
        View view = getLayoutInflater().inflate(R.layout.new_custom_info_window, null);

        // A new view is inflated for every info window and filled from the marker's snippet.
        render(marker, view);
        return view;
    }

    // TyphoonMapCallBack
    @Override
    public void loadHistoryTyphoonFailed() {
        // A failed history load only closes the dialog and shows a toast. Nothing is cached, so
        // the next query asks the server again.
        dismissLoadingDialog();
        ToastUtils.showToast(this, "5服务器异常，请稍后重试", Toast.LENGTH_SHORT);
    }

    @Override
    public void loadHistoryTyphoonSuccess(TyphoonDetail detail) {
        dismissLoadingDialog();
        if (detail == null || detail.tracks == null) {
            ToastUtils.showToast(this, "数据被台风刮走了～请重试", Toast.LENGTH_SHORT);
            return;
        }
        historyDetailCache.put(detail.typhoon_code, detail);
        showHistoryDetail(detail);
    }

    //--- region Load Typhoon Condition Callback

    @Override
    public void loadTyphoonConditionFailed(int statusType) {
        // Type 3 is the initial page load, so its failure swaps in the full error view with retry.
        // Types 1 and 2 come from the query wheels and only show a toast.
        if (statusType == 3) {
            statusLayout.showErrorView();
        } else if (statusType == 1
                || statusType == 2) {
            dismissLoadingDialog();
            ToastUtils.showToast(this, "服务器异常", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void loadTyphoonConditionSuccess(int statusType, TyphoonCondition mCondition) {
        if (statusType == 3) {
            // The first successful type-3 reply stores the condition and tries to show content,
            // which waits until the live event is also loaded. A later reply from a retry only
            // restores the content view.
            if (condition == null) {
                conditionLoaded = true;
                condition = mCondition;
                showContent();
            } else {
                statusLayout.showContentView();
            }
        } else if (statusType == 1) {
            dismissLoadingDialog();
            // Type 1 carries the list of years. The Integer years are turned into strings for the
            // wheel, and an empty or missing list is passed on as null.
            if (queryView == null || mCondition == null || mCondition.years == null || mCondition.years.isEmpty()) {
                queryView.setYearList(null);
                return;
            }
            List<String> years = new ArrayList<>();
            for (Integer item : mCondition.years) {
                years.add(Integer.toString(item));
            }
            queryView.setYearList(years);
        } else if (statusType == 2) {
            // Type 2 carries the typhoon list for the chosen query. A missing list is passed on as
            // null.
            dismissLoadingDialog();
            if (queryView == null || mCondition == null || mCondition.list == null) {
                queryView.setTyphoonList(null);
                return;
            }
            queryView.setTyphoonList(mCondition.list);
        }
    }

    //--- endregion

    //--- region Load Detail Callback

    @Override
    public void loadTyphoonDetailFailed() {
        // A failed current-typhoon load offers the refresh dialog instead of a toast, since that
        // dialog's button retries the same load.
        dismissLoadingDialog();
        showRefreshDialog();
    }

    @Override
    public void loadTyphoonDetailSuccess(TyphoonDetail detail) {
        dismissLoadingDialog();
        if (detail == null || detail.tracks == null) {
            ToastUtils.showToast(this, "数据被台风刮走了～请重试", Toast.LENGTH_SHORT);
            return;
        }
        // Cached under the detail's own code, so later switches to this typhoon in
        // jumpToMainActivity skip the network.
        detailCache.put(detail.typhoon_code, detail);
        showDetail(detail);
    }
    //--- endregion

    @Override
    public void netWorkError(int operatorFlag) {
        // Flag 3 is the initial page load and gets the full no-network view. Flag 100 offers the
        // refresh dialog. Any other flag closes the loading dialog and shows a toast.
        if (operatorFlag == 3) {
            //没网的提示
            statusLayout.showNoNetworkView();
        } else {
            dismissLoadingDialog();
            if (operatorFlag == 100) {
                showRefreshDialog();
            } else {
                ToastUtils.showToast(this, "请检查网络后再重试", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * From the history tab, Back returns to the current-typhoon view instead of leaving the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (currentTab == 1) {
            showCurrentTyphoon();
            switchTab(0);
        } else {
            super.onBackPressed();
        }
    }

    //--- region onClick
    @Override
    public void onClick(View v) {
        // Each tab button first returns early when its tab is already selected. Only the
        // current-typhoon and history tabs change the map; the query tab just shows the hint
        // popup.
        int id = v.getId();
        if (id == R.id.layout_current_typhoon) {
            if (currentTab == 0) {
                return;
            }
            int lastTab = currentTab;
            switchTab(0);
            // The query tab leaves the map untouched, so coming back from it needs a redraw only
            // when the history query view is still showing from before.
            if (lastTab != 2 || (queryView != null && queryView.getVisibility() == View.VISIBLE)) {
                showCurrentTyphoon();
            }
        } else if (id == R.id.layout_history_typhoon) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_HISTORYTRACK_CK);
            // The query popup is dismissed before switching, so the bubble does not linger over
            // the history view.
            if (currentTab == 1) {
                return;
            }
            if (queryPopup != null && queryPopup.isShowing()) {
                queryPopup.dismiss();
            }
            switchTab(1);
            showHistoryQuery();
        } else if (id == R.id.layout_query_typhoon) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_LANDSEARCH_CK);
            if (currentTab == 2) {
                return;
            }
            switchTab(2);
            // The map and currentTab-specific state are left as they were; only the tab highlight
            // and the hint bubble change.
            showQueryPopup();
        } else if (id == R.id.layout_live_typhoon) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_TYPHOONLIVE_CK);
            if (currentTab == 3) {
                return;
            }
            // The live tab highlights briefly, opens the event's link and then falls back to tab
            // 0. If the user came from history, the current-typhoon view is rebuilt.
            int lastTab = currentTab;
            switchTab(3);
            if (liveEvent != null) {
                EventJumpTool.processJump(liveEvent.link_type, liveEvent.link_sub_type, liveEvent.link_param);
            }

            switchTab(0);
            if (lastTab == 1) {
                showCurrentTyphoon();
            }
        } else if (id == R.id.view_close_legend) {
            // The two legend layouts toggle each other: tapping the close view collapses the
            // legend, and tapping the collapsed layout shows it again.
            closeLegendLayout.setVisibility(View.VISIBLE);
            showLegendLayout.setVisibility(View.GONE);
        } else if (id == R.id.layout_close_legend) {
            closeLegendLayout.setVisibility(View.GONE);
            showLegendLayout.setVisibility(View.VISIBLE);

        }

    }
    //--- endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the screen in order: view and map creation, then presenters, then events.
        // Without a Mapbox access token it shows a toast, re-initialises Mapbox and finishes
        // without building anything.
        super.onCreate(savedInstanceState);
        // A translucent window format is set before the map surface is created.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            setContentView(R.layout.new_activity_typhoon);
            // A missing token is turned into an exception so that it shares the catch path with a
            // failing setContentView.
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                throw new IllegalStateException("mapbox not initialized");
            }
        } catch (Throwable e) {
            // 这个主要是针对Mapbox初始化失败的情况
            ToastUtils.showToast(this, getString(R.string.mapbox_map_load_error), Toast.LENGTH_SHORT);
            MapboxLoader.initMapbox(this, MJLogger.isDevelopMode());
            finish();
            return;
        }

        initData();
        initView();
        // If the layout has no map view, the setup stops here and presenters and listeners are
        // never created.
        if (mapView == null) {
            return;
        }
        mapView.onCreate(savedInstanceState);
        // The presenters exist before initEvent starts the async map load, whose onMapReady leads
        // to presenter calls.
        mapPresenter = new TyphoonMapPresenter(this);
        dataPresenter = new TyphoonDataPresenter(AppDelegate.getAppContext());

        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Stops everything that could still call back into the activity: location updates, queued
        // draw, dialog and popup messages, and the icon rotation animators. Only then is the map
        // view destroyed.
        super.onDestroy();
        if (locationManager != null) {
            locationManager.stopLocation();
        }
        if (drawHandler != null) {
            drawHandler.removeCallbacksAndMessages(null);
        }
        if (noTyphoonHandler != null) {
            noTyphoonHandler.removeCallbacksAndMessages(null);
            // A dialog still showing when the activity ends is dismissed so it does not outlive
            // its window.
            MJDialog noTyphoonDialog = noTyphoonHandler.dialogRef.get();
            if (noTyphoonDialog != null && noTyphoonDialog.isShowing()) {
                noTyphoonDialog.dismiss();
            }
        }
        if (queryPopupHandler != null) {
            queryPopupHandler.removeCallbacksAndMessages(null);
        }
        if (queryPopup != null && queryPopup.isShowing()) {
            queryPopup.dismiss();
        }
        //当页面退出的时候 暂停当前的动画
        if (currentBean != null) {
            if (currentBean.typhoonIconRotationAnimator != null) {
                // Listeners are removed before cancel so that cancelling does not notify any
                // listener.
                currentBean.typhoonIconRotationAnimator.removeAllListeners();
                currentBean.typhoonIconRotationAnimator.cancel();
            }
        }

        if (historyBeans != null && !historyBeans.isEmpty()) {
            for (TyphoonViewBean bean : historyBeans.values()) {
                if (bean != null && bean.typhoonIconRotationAnimator != null) {
                    bean.typhoonIconRotationAnimator.removeAllListeners();
                    bean.typhoonIconRotationAnimator.cancel();
                }
            }
        }
        // The map view is destroyed last, after the animators that write to its layers have been
        // stopped.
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

    // OnMapClickListener
    @Override
    public void onMapClick(@NonNull LatLng point) {
        // Tapping the map closes the open info window, if any.
        if (null != selectedMarker) {
            mapboxMap.deselectMarker(selectedMarker);
            selectedMarker = null;
        }
    }

    // OnMapReadyCallback
    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        // The map is ready at this point, so location, drawing and event requests start here. The
        // minimum zoom of 1.7 is the same floor that fitCameraToTrack uses.
        this.mapboxMap = mapboxMap;
        this.mapboxMap.setMinZoomPreference(1.7);
        this.mapboxMap.setMaxZoomPreference(16);

        // Locating leads to the condition request, so the first data load starts only once the map
        // exists.
        startLocating();
        UiSettings settings = this.mapboxMap.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);

        // Draws the fixed 24-hour and 48-hour warning decorations.
        hideKeyboardIfNeeded();

        this.mapboxMap.setInfoWindowAdapter(this);
        this.mapboxMap.addOnMapClickListener(this);
        this.mapboxMap.setOnMarkerClickListener(this);

        // With a known area, two operation events are requested: the query hint text and the
        // live-typhoon link. Only the live one counts toward the showContent gate.
        final AreaInfo location = MJAreaManager.getCurrentArea();
        if (location != null) {
            final OperationEventPosition position = new OperationEventPosition(
                    location.cityId,
                    OperationEventPage.P_TYPHOON,
                    OperationEventRegion.R_TYTHOON_QUERY
            );
            // A failure here is ignored, and showQueryPopup falls back to its default text.
            OperationEventManager.getInstance().requestEventUpdate(
                    position, new OperationEventUpdateListener() {
                        @Override
                        public void onSuccess() {
                            OperationEvent event = OperationEventManager.getInstance().getEventByPosition(position);
                            if (event != null) {
                                queryHintText = event.entrance_name;
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    }
            );

            final OperationEventPosition livePosition = new OperationEventPosition(
                    location.cityId,
                    OperationEventPage.P_TYPHOON,
                    OperationEventRegion.R_TYTHOON_LIVE
            );
            // Success and failure both mark the live event as loaded, so a failed request does not
            // block showContent.
            OperationEventManager.getInstance().requestEventUpdate(
                    livePosition, new OperationEventUpdateListener() {
                        @Override
                        public void onSuccess() {
                            liveEventLoaded = true;
                            liveEvent = OperationEventManager.getInstance().getEventByPosition(livePosition);
                            showContent();
                        }

                        @Override
                        public void onFailure() {
                            liveEventLoaded = true;
                            showContent();
                        }
                    }
            );
        } else {
            // With no area there is no live event to wait for, so the gate is opened at once.
            liveEventLoaded = true;
            showContent();
        }
    }

    // MapboxMap.OnMarkerClickListener
    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        // Reports a detail-expand event for the current or history tab. It returns false so the
        // map's default marker handling, which opens the info window, still runs.
        if (currentTab == 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_DETAILEXPAND_SW);
        } else if (currentTab == 1) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_DETAILEXPAND_SW);
        }
        return false;
    }

    @Override
    protected void onPause() {
        // The map view must receive the activity's lifecycle calls. The visible-time report is
        // computed from the start time that onResume set.
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_PAGE_DU, Long.toString(System.currentTimeMillis() - pageStartTime));
        pageStartTime = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // The start time is reset on every resume, so each visible stretch is reported on its own.
        pageStartTime = System.currentTimeMillis();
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
    //=== Main ====================================================================================

    public void pointSharePath(ShareChannelType type) {
        // Maps each share channel to a statistics code (WX_TIMELINE "1", QQ "2", WB "3", WX_FRIEND
        // "0") and reports it only for tabs 0 and 1. The share listener calls this on cancel,
        // error and success alike.
        if (type == null) {
            return;
        }
        switch (type) {
            case WX_TIMELINE:
                if (currentTab == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHAREPATH_CK, "1");
                } else if (currentTab == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK, "1");

                }
                break;
            case QQ:
                if (currentTab == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHAREPATH_CK, "2");
                } else if (currentTab == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK, "2");

                }
                break;
            case WB:
                if (currentTab == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHAREPATH_CK, "3");
                } else if (currentTab == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK, "3");

                }
                break;
            case WX_FRIEND:
                if (currentTab == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHAREPATH_CK, "0");
                } else if (currentTab == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK, "0");

                }
                break;
            default:
                break;
        }
    }


    /**
     * Fills an info window from a marker snippet of seven fields separated by "=": name and code,
     * time, position, maximum wind, pressure, moving speed and moving direction. Fields 4 to 6 are
     * hidden when they contain "--", so forecast markers never show speed or direction.
     */
    public void render(Marker marker, View view) {
        String infoWindowData = marker.getSnippet();
        if (!android.text.TextUtils.isEmpty(infoWindowData) && infoWindowData.contains("=")) {
            // Index 0 to 6 follow the order built by buildTrackSnippet and addForecastMarker. A
            // snippet with "=" but fewer than seven parts is not guarded against.
            String[] nameTypeLatLng = infoWindowData.split("=");
            TextView tvNameCode = view.findViewById(R.id.tv_name_code);
            TextView tvTime = view.findViewById(R.id.tv_time);
            TextView tvLatLng = view.findViewById(R.id.tv_latlng);
            TextView tvCentSpeed = view.findViewById(R.id.tv_cent_speed);
            TextView tvPressure = view.findViewById(R.id.pressure);
            TextView tvMoveSpeed = view.findViewById(R.id.tv_move_speed);
            TextView tvMoveDirection = view.findViewById(R.id.tv_move_direction);

            tvNameCode.setText(nameTypeLatLng[0]);
            tvTime.setText(nameTypeLatLng[1]);
            tvLatLng.setText(nameTypeLatLng[2]);
            tvCentSpeed.setText(nameTypeLatLng[3]);

            if (nameTypeLatLng[4].contains("--")) {
                tvPressure.setVisibility(View.GONE);
            } else {
                tvPressure.setVisibility(View.VISIBLE);
                tvPressure.setText(nameTypeLatLng[4]);
            }
            if (nameTypeLatLng[5].contains("--")) {
                tvMoveSpeed.setVisibility(View.GONE);
            } else {
                tvMoveSpeed.setVisibility(View.VISIBLE);
                tvMoveSpeed.setText(nameTypeLatLng[5]);
            }
            if (nameTypeLatLng[6].contains("--")) {
                tvMoveDirection.setVisibility(View.GONE);
            } else {
                tvMoveDirection.setVisibility(View.VISIBLE);
                tvMoveDirection.setText(nameTypeLatLng[6]);
            }
        }
    }

    // 分享
    public void share() {
        // Builds the share text for the current tab, clears the share folder, opens the share UI
        // and then prepares the images asynchronously. prepareSuccess tells the share manager
        // whether the pictures are ready.
        String desc = "";
        if (currentTab == 0) {
            desc = detail != null ? " #台风" + detail.typhoon_name + "#离你有多远？狂风暴雨会不会到你家？快来看看吧！" : "涨知识！这样的天气竟是台风前兆…";
        } else if (currentTab == 1) {
            // With history beans A, B and C, the text becomes "我在这里查到了历史台风#A#，#B#和#C#的路径，快来看看".
            // The names follow the HashMap's iteration order. With a single bean, only the
            // first-name branch runs.
            StringBuffer descSB = new StringBuffer();
            if (historyBeans == null || historyBeans.values() == null || historyBeans.values().size() <= 0) {
                descSB.append("可以查到1949年以来所有台风的路径信息");
            } else {
                descSB.append("我在这里查到了历史");
                int i = 0;
                for (TyphoonViewBean bean : historyBeans.values()) {
                    if (i == 0) {
                        descSB.append("台风" + "#" + bean.typhoonName);
                        descSB.append("#");
                    } else if (i == historyBeans.size() - 1) {
                        descSB.append("和" + "#" + bean.typhoonName);
                        descSB.append("#");
                    } else {
                        descSB.append("，" + "#" + bean.typhoonName);
                        descSB.append("#");
                    }
                    i++;
                }
                descSB.append("的路径");
            }
            descSB.append("，快来看看");
            desc = descSB.toString();
        }
        String tempFilePath = FileTool.getFilesDir(TyphoonActivity.this, "share").getAbsolutePath();
        // Old files in the share folder are deleted before the three image paths below are written
        // again.
        FileTool.deleteFileInFolder(tempFilePath);
        final String localImagePath = tempFilePath + File.separator + "typhoon.png";
        final String miniProgramPic = tempFilePath + File.separator + "typhoon_mini_program.png";
        final String miniProgramCode = tempFilePath + File.separator + "typhoon_mini_program_code.png";

        // Each channel gets its content type: a picture for WX_TIMELINE and QQ, picture and text
        // for WB, and a mini program for WX_FRIEND. The MESSAGE channel is removed.
        ShareContentConfig contentConfig = new ShareContentConfig.Builder(
                "台风专区",
                desc)
                .shareUrl(String.format("https://promo.example/download/download.html"))
                .localImagePath(localImagePath)
                .wechatFriendLocalImagePath(miniProgramPic)
                .wechatCircleLocalImagePath(miniProgramCode)
                .miniProgramName(DeviceTool.getStringById(R.string.mini_program_typhoon))
                .miniProgramPath(DeviceTool.getStringById(R.string.mini_program_index_typhoon))
                .removeShareType(ShareChannelType.MESSAGE)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM)
                .build();
        shareManager = new MJThirdShareManager(this, new ShareListener() {
            @Override
            public void onCancel(ShareChannelType shareChannelType) {
                pointSharePath(shareChannelType);
            }

            @Override
            public void onError(ShareChannelType shareChannelType) {
                pointSharePath(shareChannelType);
            }

            @Override
            public void onSuccess(ShareChannelType shareChannelType) {
                pointSharePath(shareChannelType);
            }
        });
        // Sharing starts before the images exist. The snapshot callback later reports readiness
        // through prepareSuccess.
        shareManager.doShare(ShareFromType.TyphoonDetail, contentConfig, false);

        mapboxMap.snapshot(new MapboxMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                // The back and right parts of the title bar are hidden only while its drawing
                // cache is captured, then restored. The shared title therefore shows only the
                // title text area.
                titleBar.hideBackView();
                titleBar.hideRightLayout();
                // Turning the cache off and on again forces a fresh cache rather than reusing an
                // older one.
                titleBar.setDrawingCacheEnabled(false);
                titleBar.setDrawingCacheEnabled(true);
                titleBar.buildDrawingCache();
                Bitmap titleBitmap = titleBar.getDrawingCache();
                titleBar.showBackView();
                titleBar.showRightLayout();
                MJPools.executeWithMJThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // A root layout with no size yet cannot be rendered, so the share is
                        // reported as not prepared.
                        if (rootLayout.getWidth() > 0 && rootLayout.getHeight() > 0) {
                            Bitmap bitmap = ShareImageManager.loadBitmapFromView(rootLayout, rootLayout.getWidth(), rootLayout.getHeight(), true);
                            List<ShareImageManager.BitmapCompose> bitmapComposeList = new ArrayList<>();
                            bitmapComposeList.add(ShareImageManager.BitmapCompose.getInstance(titleBitmap));
                            if (snapshot != null) {
                                bitmapComposeList.add(ShareImageManager.BitmapCompose.getInstance(snapshot));
                            }
                            // The root-layout bitmap gets a top spacing of minus its own height in
                            // the compose list, after the title and the map snapshot.
                            ShareImageManager.BitmapCompose composeLegend = ShareImageManager.BitmapCompose.getInstance(bitmap);
                            if (bitmap != null) {
                                composeLegend.topSpacing = -bitmap.getHeight();
                            }
                            bitmapComposeList.add(composeLegend);
                            Bitmap drawBitmap = ShareImageManager.composeBitmap(bitmapComposeList);
                            ShareImageControl control = new ShareImageControl(drawBitmap, null, false, localImagePath);
                            ShareImageManager.addMiniProgramCode2Share(control, miniProgramCode);
                            // The composed picture is also wrapped in the mini-program layout and
                            // written to miniProgramPic before readiness is reported.
                            saveSharePicture(miniProgramPic, control.shareBitmap());
                            shareManager.prepareSuccess(true);

                        } else {
                            shareManager.prepareSuccess(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs only after both the condition and the live event have arrived. It sets up the live tab,
     * the share action, and either the no-typhoon hint or the typhoon tabs with the first typhoon
     * selected.
     */
    public void showContent() {
        if (!conditionLoaded || !liveEventLoaded) {
            return;
        }

        if (liveEvent == null || android.text.TextUtils.isEmpty(liveEvent.link_param)) {
            liveTyphoonLayout.setVisibility(View.GONE);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_TYPHOONLIVE_SW);
            liveTyphoonLayout.setVisibility(View.VISIBLE);
        }

        statusLayout.showContentView();
        // The share action is added each time this method passes its gate.
        titleBar.addAction(createShareAction(R.drawable.share_black));
        // With no active typhoon, the hint shows a text whose link switches to the history tab,
        // and a notice dialog closes itself after 1.5 seconds.
        if (condition == null || condition.list == null || condition.list.size() < 1) {
            if (hintLayout.getVisibility() == View.GONE) {
                hintLayout.setVisibility(View.VISIBLE);
            }
            String tip = "当前无台风活动~客官留步，试试【历史台风路径】查询再走嘛！1949年来所有台风都能查到哦！";
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(tip);
            // Characters 16 to 22 of the tip cover the six characters inside 【】, so only the words
            // between the brackets are clickable and colored.
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    switchTab(1);
                    showHistoryQuery();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text is set a second time below, after the color span and the link movement
            // method are added. LinkMovementMethod is what makes the ClickableSpan respond to
            // taps.
            hintText.setText(stringBuilder);
            stringBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#4294EB")),
                    16,
                    22,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // A transparent highlight hides the default background flash when the link is pressed.
            hintText.setHighlightColor(getResources().getColor(R.color.transparent));
            hintText.setMovementMethod(LinkMovementMethod.getInstance());
            hintText.setText(stringBuilder);

            MJDialog dialog = new MJDialogClosePromptControl
                    .Builder(this)
                    .text("当前无台风活动")
                    .build();
            dialog.show();
            if (noTyphoonHandler == null) {
                noTyphoonHandler = new NoTyphoonHandle(dialog);
            }
            // Every call queues its own dismiss after 1500 ms, but the handler keeps the first
            // dialog it was built with.
            noTyphoonHandler.sendEmptyMessageDelayed(1, 1500);
            return;
        }

        typhoonList = condition.list;
        // A single typhoon needs no tab strip. Otherwise the tab view is given the typhoon codes
        // in list order, and tab index i later selects typhoonList.get(i).
        if (typhoonList.size() == 1) {
            tabView.setVisibility(View.GONE);
        } else {
            List<String> typhoons = new ArrayList<>();
            for (TyphoonCondition.CodeAndNames item : typhoonList) {
                typhoons.add(item.typhoon_code);
            }
            tabView.setTyphoons(typhoons);
        }

        // The list has at least one entry here, because the empty case returned above.
        selectedTyphoon = typhoonList.get(0); // list 长度大于等于1
        titleBar.setTitleText(String.format("台风\"%1$s\"", selectedTyphoon.typhoon_name));
        jumpToMainActivity();
    }

    /**
     * Starts a history load for one code. It resets the current data and starts a new bean for
     * that code, then draws from historyDetailCache or asks the server, whose answer arrives in
     * loadHistoryTyphoonSuccess.
     */
    private void loadHistoryTyphoon(String typhoonCode) {
        reportAppEntry();
        currentBean = new TyphoonViewBean();
        currentBean.typhoonCode = typhoonCode;

        TyphoonDetail detail = historyDetailCache.get(typhoonCode);
        time = 1f;
        if (detail != null) {
            showHistoryDetail(detail);
        } else {
            showLoadingDialog();
            mapPresenter.getHistoryTyphoonDetailInfo(typhoonCode);
        }
    }

    /**
     * The title-bar share action reports a share click for tab 0 or 1, then runs share.
     */
    private MJTitleBar.ActionIcon createShareAction(@DrawableRes int icon) {
        return new MJTitleBar.ActionIcon(icon) {
            @Override
            public void performAction(View view) {
                if (currentTab == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHARE_CK);
                } else if (currentTab == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHARE_CK);
                }

                share();
            }
        };
    }

    /**
     * The bean gets its display name and is registered in historyBeans under the detail's code
     * before drawing. share uses that name, and the query listeners use the registry.
     */
    private void showHistoryDetail(TyphoonDetail detail) {
        currentBean.typhoonName = detail.typhoon_name;
        historyBeans.put(detail.typhoon_code, currentBean);
        showTrackDetail(detail);
    }

    /**
     * 保存分享的小程序图片到磁盘,用于微信小程序分享
     */
    private void saveSharePicture(String path, Bitmap bitmap) {
        // Places the share bitmap into the mini-program layout, renders that view and writes it as
        // a PNG-named file at quality 100. Any failure is logged and leaves the file unwritten.
        try {
            View view = View.inflate(this, R.layout.layout_share_typhoon_mini_program, null);
            ImageView imageView = view.findViewById(R.id.imageView);

            imageView.setImageBitmap(bitmap);
            Bitmap bitmapView = ShareImageManager.bitmapFromView(view);
            FileTool.writeBitmap(path, bitmapView, 100);
        } catch (Exception e) {
            MJLogger.e("TyphoonActivity", e);
        }
    }
    //=== Task ====================================================================================

    public static class TyphoonDrawHandler extends Handler {

        /**
         * TyphoonDrawHandler runs the drawing steps on the main thread. A message whose what is 0
         * or more draws that track index, and what = -1 drives the wind-circle fade. It holds the
         * activity through a SoftReference and skips work when the activity is gone or finishing.
         */
        private SoftReference<TyphoonActivity> activityRef;

        TyphoonDrawHandler(TyphoonActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TyphoonActivity activity = activityRef.get();
            // Track indexes are 0 or more, so -1 is free to mark fade steps.
            int index = msg.what;
            if (-1 != index) {
                if (activity != null && !activity.isFinishing()) {
                    activity.drawTrackPoint(index, true);
                }
                return;
            }
            // Each fade step draws at the current time value and lowers it by 0.1. The next step
            // is queued 100 ms later only while there is wind-circle data, and the chain stops
            // once time drops below zero.
            if (time >= 0
                    && activity != null
                    && !activity.isFinishing()) {
                activity.drawWindCircles(time);
                time -= 0.1;
                if (activity.windCircleList != null && activity.windCircleBitmap != null && !activity.windCircleList.isEmpty()) {
                    sendEmptyMessageDelayed(-1, 100);
                }
            }
        }
    }

    /**
     * Dismisses the no-typhoon dialog when its delayed message arrives, reaching the dialog
     * through a SoftReference. onDestroy reads the same reference to close a dialog that is still
     * showing.
     */
    private static class NoTyphoonHandle extends Handler {
        private SoftReference<MJDialog> dialogRef;

        NoTyphoonHandle(MJDialog dialog) {
            dialogRef = new SoftReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MJDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Dismisses the query popup on its delayed message, unless the popup is already gone or
     * closed.
     */
    private static class QueryPopupHandle extends Handler {
        private SoftReference<BasePopupWindow> windowRef;

        QueryPopupHandle(BasePopupWindow window) {
            windowRef = new SoftReference<>(window);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BasePopupWindow window = windowRef.get();
            if (window == null || !window.isShowing()) {
                return;
            }
            window.dismiss();
        }
    }

    /**
     * Moves the selected look from the old tab's icon and text to the new tab's, then records the
     * tab. Selecting the tab that is already current does nothing.
     */
    private void switchTab(int tab) {
        if (tab == currentTab) {
            return;
        }

        switch (currentTab) {
            case 0:
                currentTyphoonIcon.setSelected(false);
                currentTyphoonText.setSelected(false);
                break;
            case 1:
                historyTyphoonIcon.setSelected(false);
                historyTyphoonText.setSelected(false);
                break;
            case 2:
                queryTyphoonIcon.setSelected(false);
                queryTyphoonText.setSelected(false);
                break;
            case 3:
                liveTyphoonIcon.setSelected(false);
                liveTyphoonText.setSelected(false);
                break;
            default:
                break;
        }

        switch (tab) {
            case 0:
                currentTyphoonIcon.setSelected(true);
                currentTyphoonText.setSelected(true);
                break;
            case 1:
                historyTyphoonIcon.setSelected(true);
                historyTyphoonText.setSelected(true);
                break;
            case 2:
                queryTyphoonIcon.setSelected(true);
                queryTyphoonText.setSelected(true);
                break;
            case 3:
                liveTyphoonIcon.setSelected(true);
                liveTyphoonText.setSelected(true);
                break;
            default:
                break;
        }
        currentTab = tab;
    }

    /**
     * Shows the server's text for the active typhoon in the hint bar, then draws it. History
     * typhoons go through showHistoryDetail instead and leave the hint alone.
     */
    private void showDetail(TyphoonDetail detail) {
        if (hintLayout.getVisibility() == View.GONE) {
            hintLayout.setVisibility(View.VISIBLE);
        }
        hintText.setText(detail.draf);
        showTrackDetail(detail);
    }

    /**
     * Draws one track point: the name label on the first point, the typhoon icon moved here, a
     * marker, and a segment from the previous point. On the last point it either queues the
     * wind-circle fade or draws the circle at once. The call is ignored when the map, bean or
     * tracks are missing or the index is past the end.
     */
    private void drawTrackPoint(int index, boolean shouldHandleCircles) {
        if (mapboxMap == null
                || currentBean == null
                || tracks == null
                || tracks.size() <= index) {
            return;
        }
        TyphoonTrack track = tracks.get(index);
        if (track == null) {
            return;
        }
        LatLng latLng = new LatLng(track.lat, track.lon);
        if (!LocationUtil.isLatLanValid(latLng.getLatitude(), latLng.getLongitude())) {
            return;
        }
        // The segment takes the color of the point it starts from. The segment from point 3 to
        // point 4 uses point 3's type, and the first point, which has no predecessor, uses the
        // default color for "".
        int color = dataPresenter.getTyphoonColor("");
        if (currentBean.frontTyphoonDetail != null) {
            color = dataPresenter.getTyphoonColor(currentBean.frontTyphoonDetail.typhoon_type);
        }
        if (index == 0) {
            addTrackNameLabel(latLng, track);
        }
        // addTyphoonIcon replaces the previous icon, so only the newest point carries the icon,
        // and only the last point's icon rotates.
        addTyphoonIcon(mapboxMap, latLng, dataPresenter.getTyphoonColor(track.typhoon_type), index == tracks.size() - 1, track);
        addTrackMarker(latLng, index == tracks.size() - 1, track, index);
        // With animation the fade starts 500 ms after the last point. Without it,
        // drawWindCircles(0) gives full opacity at once.
        if (index == tracks.size() - 1) {
            if (shouldHandleCircles) {
                drawHandler.sendEmptyMessageDelayed(-1, 500);
            } else {
                drawWindCircles(0);
            }
        }
        // No segment is added when two consecutive points are equal. The bean records each
        // polyline so that clean can remove it.
        if (currentBean.lastLatLng != null && !currentBean.lastLatLng.equals(latLng)) {
            PolylineOptions options = new PolylineOptions()
                    .add(currentBean.lastLatLng, latLng)
                    .color(color)
                    .width(2);
            mapboxMap.addPolyline(options);
            currentBean.trackPolylines.add(options.getPolyline());
        }
        // Stored for the next call: the point where the next segment starts, and the track whose
        // type colors it.
        currentBean.lastLatLng = latLng;
        currentBean.frontTyphoonDetail = track;
    }

    // -----------------------------------------------------------------------
    // 绘制相关的工具类方法
    // -----------------------------------------------------------------------

    private void showTrackDetail(TyphoonDetail detail) {
        // Stores the detail's tracks and forecasts, derives the wind circles and their bitmap from
        // the last track, fits the camera and starts a background task. The task posts one draw
        // message per valid point, 100 ms apart.
        this.detail = detail;

        tracks = this.detail.tracks;
        forecasts = this.detail.forecasts;
        if (tracks != null && tracks.size() > 0) {
            // If tracks are empty, windCircleList keeps whatever was there before; after
            // reportAppEntry that is null.
            windCircleList = tracks.get(tracks.size() - 1).wind_circles;
        }
        windCircleBitmap = mapPresenter.getCanvasBit(windCircleList);

        fitCameraToTrack();
        // The task iterates this local reference, so a later change of the tracks field does not
        // change the loop's length.
        final List<TyphoonTrack> drawTracks = tracks;
        // The background thread only sleeps and posts indexes; all map drawing happens in
        // drawHandler on the main thread.
        drawTask = new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {
            @Override
            protected String doInBackground(Void... voids) {
                for (int i = 0; i < drawTracks.size(); i++) {
                    if (isCancelled()) {
                        break;
                    }
                    TyphoonTrack track = drawTracks.get(i);
                    if (track == null || !LocationUtil.isLatLanValid(track.lat, track.lon)) {
                        continue;
                    }
                    // Invalid or null points are skipped without sleeping. An interrupted sleep is
                    // printed and the loop goes on to the next isCancelled check.
                    try {
                        Thread.sleep(100);
                        drawHandler.sendEmptyMessage(i);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * 添加台风图标,最后一个点的图标会旋转
     */
    private void addTyphoonIcon(final MapboxMap mapboxMap, LatLng nowLatLng, int color, boolean isLastPoint, TyphoonTrack track) {
        // Replaces this typhoon's icon: it removes the old layer, source and image, renders the
        // icon layout tinted with the type color, and adds them again under the per-typhoon ids.
        // The ids are stored on the bean for clean and for the rotation animator.
        removeIconLayer();
        View typhoonIconView = LayoutInflater.from(this).inflate(R.layout.layout_typhoon_icon_mark, null, false);
        ImageView icon = typhoonIconView.findViewById(R.id.iv_typhoon_icon);
        icon.setColorFilter(color);
        Point centerPoint = Point.fromLngLat(track.lon, track.lat);

        FeatureCollection markerFeatureCollection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(centerPoint)});
        mapboxMap.addImage(TyphoonIcon_IMAGE_ID + currentBean.typhoonCode, ShareImageManager.bitmapFromView(typhoonIconView));
        currentBean.typhoonIconIMGKey = TyphoonIcon_IMAGE_ID + currentBean.typhoonCode;
        // The source lookup repeats the removal done in removeIconLayer, so the add below always
        // finds its id free.
        Source source = mapboxMap.getSource(TyphoonIcon_MARKER_SOURCE + currentBean.typhoonCode);
        if (source != null) {
            mapboxMap.removeSource(source);
        }
        mapboxMap.addSource(new GeoJsonSource(TyphoonIcon_MARKER_SOURCE + currentBean.typhoonCode, markerFeatureCollection));
        currentBean.typhoonIconSourceKey = TyphoonIcon_MARKER_SOURCE + currentBean.typhoonCode;
        SymbolLayer symbolLayer = new SymbolLayer(TyphoonIcon_LAYER_ID + currentBean.typhoonCode, TyphoonIcon_MARKER_SOURCE + currentBean.typhoonCode)
                .withProperties(
                        iconImage(TyphoonIcon_IMAGE_ID + currentBean.typhoonCode),
                        iconAllowOverlap(true),
                        iconRotate(0f));
        mapboxMap.addLayer(symbolLayer);
        currentBean.typhoonIconLayerKey = TyphoonIcon_LAYER_ID + currentBean.typhoonCode;
        // Only the last track point gets the rotating icon, started on the current bean.
        if (isLastPoint) {
            startIconRotation(currentBean);
        }
    }

    /**
     * Spins the bean's icon layer: a full 0 to 360 degree turn every 2000 ms, repeated forever.
     * Each frame looks the layer up again by its stored key, so a removed layer makes the update a
     * no-op. The animator is stored on the bean so onDestroy can cancel it.
     */
    private void startIconRotation(final TyphoonViewBean bean) {
        // 触发台风标记动画
        bean.typhoonIconRotationAnimator = ValueAnimator.ofFloat(0, 360f);
        bean.typhoonIconRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bean.typhoonIconRotationAnimator.setDuration(2000);
        bean.typhoonIconRotationAnimator.addListener(new AnimatorListenerAdapter() {
        });

        bean.typhoonIconRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames are skipped when the map is gone, the animator was cleared or stopped, or
                // the map view is destroyed, so the listener never writes to a destroyed map.
                if (mapboxMap == null
                        || bean.typhoonIconRotationAnimator == null
                        || !bean.typhoonIconRotationAnimator.isRunning()
                        || mapView.isDestroyed()) {
                    return;
                }
                SymbolLayer iconLayer = (SymbolLayer) mapboxMap.getLayer(bean.typhoonIconLayerKey);
                if (iconLayer != null) {
                    iconLayer.withProperties(
                            iconRotate((float) animation.getAnimatedValue())
                    );
                }
            }
        });
        bean.typhoonIconRotationAnimator.start();
    }

    /**
     * 添加预报点标记
     */
    private void addForecastMarker(LatLng lastLatLng, TyphoonForecastInfo forecast) {
        // Adds a marker at one forecast point, tinted with the forecast's type color and recorded
        // on the bean. Its title "forecast" tells it apart from "typhoonTrack" markers.
        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lastLatLng.getLatitude(), lastLatLng.getLongitude()));
        markerOptions.title("forecast");
        // Forecasts have no moving speed or direction, so those two fields are always "--" and
        // render hides them. A pressure of 0 or less also becomes "--".
        String now = detail.typhoon_code + " " +
                detail.typhoon_name +
                "=" + "时间：" + dataPresenter.getTyphoonTime(forecast.update_time)
                + "=" + "中心位置：" + formatCoordinate(forecast.lat) + "°N " + formatCoordinate(forecast.lon) + "°E" +
                "=" + "最大风力：" + dataPresenter.getTyphoonLevel(forecast.speed) + " " + dataPresenter.getCenterWindDes(forecast.speed)
                + "=" + "中心气压：" + (forecast.mslp > 0 ? dataPresenter.getCenterPressureDes(forecast.mslp) : "--")
                + "=" + "移动速度：--"
                + "=" + "移动方向：--";
        markerOptions.snippet(now);
        View color = LayoutInflater.from(this).inflate(R.layout.layout_map_mark, null, false);
        RoundCornerImageView imageView = color.findViewById(R.id.color);
        int forecastTyphoonColor = dataPresenter.getTyphoonColor(forecast.typhoon_type);
        imageView.setBackgroundColor(forecastTyphoonColor);
        IconFactory iconFactory = IconFactory.getInstance(this);
        markerOptions.icon(iconFactory.fromBitmap(ShareImageManager.bitmapFromView(color)));
        Marker marker = mapboxMap.addMarker(markerOptions);
        currentBean.mAllMarker.add(marker);
    }

    /**
     * 添加轨迹点标记
     */
    private void addTrackMarker(LatLng lastLatLng, boolean isLastPoint, TyphoonTrack track, int index) {
        // Adds a track-point marker with the full seven-field snippet and records it on the bean.
        // The last point's info window opens automatically, but only on the current-typhoon tab.
        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lastLatLng.getLatitude(), lastLatLng.getLongitude()));
        markerOptions.title("typhoonTrack");
        String now = buildTrackSnippet(track);
        markerOptions.snippet(now);
        View color = LayoutInflater.from(this).inflate(R.layout.layout_map_mark, null, false);
        RoundCornerImageView imageView = color.findViewById(R.id.color);
        int forecastTyphoonColor = dataPresenter.getTyphoonColor(track.typhoon_type);
        imageView.setBackgroundColor(forecastTyphoonColor);
        IconFactory iconFactory = IconFactory.getInstance(this);
        markerOptions.icon(iconFactory.fromBitmap(ShareImageManager.bitmapFromView(color)));
        Marker marker = mapboxMap.addMarker(markerOptions);
        currentBean.mAllMarker.add(marker);

        if (isLastPoint && currentTab == 0) {
            mapboxMap.selectMarker(marker);
            selectedMarker = marker;
        }
    }

    /**
     * Replaces this typhoon's name label: it removes any existing layer, source and image under
     * the per-typhoon ids, renders the name layout and adds the label at the first track point.
     * The ids are stored on the bean for clean.
     */
    private void addTrackNameLabel(LatLng lastLatLng, TyphoonTrack track) {
        //查找源
        Layer layer = mapboxMap.getLayer(LAYER_ID + currentBean.typhoonCode);
        // Removal order is layer, then source, then image, because a layer depends on its source
        // and icon image.
        if (layer != null) {
            mapboxMap.removeLayer(layer);
        }
        Source source = mapboxMap.getSource(MARKER_SOURCE + currentBean.typhoonCode);
        if (source != null) {
            mapboxMap.removeSource(source);
        }
        Bitmap image = mapboxMap.getImage(IMAGE_ID + currentBean.typhoonCode);
        if (image != null) {
            mapboxMap.removeImage(IMAGE_ID + currentBean.typhoonCode);
        }
        // Both text views of the layout receive the typhoon name.
        View nameView = LayoutInflater.from(this).inflate(R.layout.layout_typhoon_name_mark, null, false);
        TextView textPlace = nameView.findViewById(R.id.tv_placeholder);
        TextView hisText = nameView.findViewById(R.id.tv_typhoon_name);
        textPlace.setText(detail.typhoon_name);
        hisText.setText(detail.typhoon_name);
        Point centerPoint = Point.fromLngLat(track.lon, track.lat);

        FeatureCollection markerFeatureCollection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(centerPoint)});
        mapboxMap.addImage(IMAGE_ID + currentBean.typhoonCode, ShareImageManager.bitmapFromView(nameView));
        currentBean.typhoonNameIMGKey = IMAGE_ID + currentBean.typhoonCode;
        mapboxMap.addSource(new GeoJsonSource(MARKER_SOURCE + currentBean.typhoonCode, markerFeatureCollection));
        currentBean.typhoonNameSourceKey = MARKER_SOURCE + currentBean.typhoonCode;
        mapboxMap.addLayer(
                new SymbolLayer(LAYER_ID + currentBean.typhoonCode, MARKER_SOURCE + currentBean.typhoonCode)
                        .withProperties(
                                iconImage(IMAGE_ID + currentBean.typhoonCode),
                                iconAllowOverlap(true)
                        )
        );
        currentBean.typhoonNameLayerKey = LAYER_ID + currentBean.typhoonCode;
    }

    /**
     * Builds the "="-separated seven-field snippet that render reads. Pressure, moving speed and
     * direction become "--" when they are zero or less, or empty, which makes render hide those
     * rows.
     */
    @NotNull
    private String buildTrackSnippet(TyphoonTrack track) {
        return detail.typhoon_code + " " +
                detail.typhoon_name
                + "=" + "时间：" + dataPresenter.getTyphoonTime(track.update_time)
                + "=" + "中心位置：" + formatCoordinate(track.lat) + "°N " + formatCoordinate(track.lon) + "°E" +
                "=" + "最大风力：" + dataPresenter.getTyphoonLevel(track.cent_speed) + " " + dataPresenter.getCenterWindDes(track.cent_speed)
                + "=" + "中心气压：" + (track.mslp > 0 ? dataPresenter.getCenterPressureDes(track.mslp) : "--")
                + "=" + "移动速度：" + (track.move_speed > 0 ? dataPresenter.gettWindSpeed(track.move_speed) : "--")
                + "=" + "移动方向：" + (!android.text.TextUtils.isEmpty(track.move_direction) ? track.move_direction : "--");
    }

    /**
     * Formats a coordinate with exactly one decimal, so 22.456 becomes "22.5" and 120 becomes
     * "120.0".
     */
    private String formatCoordinate(double lat) {
        return new DecimalFormat("0.0").format(lat);
    }

    /**
     * 这里除了绘制风圈,还有绘制路径图
     */
    private void drawWindCircles(float fromIconAnim) {
        // Draws one fade step. The first call adds the wind-circle raster at the last track point,
        // and later calls only change its opacity to 1 - fromIconAnim. When the step is at most
        // 0.1 it draws the forecast path, and on every step it redraws the track segments.
        if (mapboxMap == null) {
            return;
        }
        if (windCircleBitmap != null && windCircleList != null && !windCircleList.isEmpty()) {
            LatLng latLng = null;
            // The circle and the forecast path are anchored at the last track point. latLng stays
            // null if that entry is null.
            if (tracks != null && tracks.get(tracks.size() - 1) != null) {
                TyphoonTrack lastPosition = tracks.get(tracks.size() - 1);
                latLng = new LatLng(lastPosition.lat, lastPosition.lon);
            }
            if (windCircleList != null && !windCircleList.isEmpty() && mapboxMap != null) {

                // An existing layer means this is a later fade step, so only the opacity changes.
                if (mapboxMap.getLayer("detail_wind_circle_image_layer" + currentBean.typhoonCode) != null) {
                    RasterLayer layer = (RasterLayer) mapboxMap.getLayer("detail_wind_circle_image_layer" + currentBean.typhoonCode);
                    if (layer != null) {
                        layer.withProperties(
                                rasterOpacity(1f - fromIconAnim)
                        );
                    }
                } else {
                    MJLogger.i("TyphoonActivity", "add new windCircle layer");
                    TyphoonTrack.WindCircles lastWindCircle = windCircleList.get(windCircleList.size() - 1);
                    // The presenter derives the image quad from the last wind circle around the
                    // last track point. A null quad means no circle is added.
                    LatLngQuad quad = mapPresenter.getBitmapBounds(lastWindCircle, latLng);
                    if (quad != null) {
                        Layer oldLayer = mapboxMap.getLayer("detail_wind_circle_image_source" + currentBean.typhoonCode);
                        if (oldLayer != null) {
                            mapboxMap.removeLayer(oldLayer);
                        }

                        Source oldSource = mapboxMap.getSource("detail_wind_circle_image_source" + currentBean.typhoonCode);
                        if (oldSource != null) {
                            mapboxMap.removeSource(oldSource);
                        }
                        currentBean.windIMGSource = new ImageSource("detail_wind_circle_image_source" + currentBean.typhoonCode, quad,
                                windCircleBitmap);

                        mapboxMap.addSource(currentBean.windIMGSource);
                        currentBean.windLayer = new RasterLayer("detail_wind_circle_image_layer" + currentBean.typhoonCode,
                                "detail_wind_circle_image_source" + currentBean.typhoonCode);
                        currentBean.windLayer.withProperties(
                                rasterOpacity(1f - fromIconAnim)
                        );
                        // Added below "waterway-label" so map labels stay readable over the
                        // circle. The bean keeps the source and layer for clean.
                        mapboxMap.addLayerBelow(currentBean.windLayer, "waterway-label");
                    }
                }
            }

            // 绘制预报路线
            if (fromIconAnim <= 0.1) {
                // The forecast path appears only near the end of the fade, once the passed value
                // has fallen to 0.1 or less.
                drawForecastLines(latLng);
            }

            // 绘制轨迹线
            if (tracks != null && !tracks.isEmpty()) {
                // Segments are colored by the type of the point they start from. The first segment
                // uses the color for null.
                LatLng lastLatLng = null;
                TyphoonTrack lastPosition = null;
                for (int j = 0; j < tracks.size(); j++) {
                    if (mapboxMap == null) {
                        return;
                    }
                    TyphoonTrack firstPosition = tracks.get(j);
                    if (firstPosition == null) {
                        continue;
                    }
                    LatLng nowLatLng = new LatLng(firstPosition.lat, firstPosition.lon);
                    int color = dataPresenter.getTyphoonColor(null);
                    if (lastPosition != null) {
                        color = dataPresenter.getTyphoonColor(lastPosition.typhoon_type);
                    }

                    if (lastLatLng != null && !lastLatLng.equals(nowLatLng)) {
                        PolylineOptions options = new PolylineOptions()
                                .add(lastLatLng, nowLatLng)
                                .color(color)
                                .width(2);
                        mapboxMap.addPolyline(options);
                        currentBean.trackPolylines.add(options.getPolyline());
                    }
                    lastLatLng = nowLatLng;
                    lastPosition = firstPosition;
                }
            }

            // Returning here skips the branch below, which is only for typhoons without
            // wind-circle data. There the forecast path is drawn at once from the last track
            // point.
            return;
        }
        // 没有风圈时直接绘制预报路线
        drawForecastLines(
                new LatLng(tracks.get(tracks.size() - 1).lat, tracks.get(tracks.size() - 1).lon)
        );
    }

    /**
     * Chains the forecast points starting from latLng, with one marker per forecast and one dashed
     * segment per step. Each segment gets its own source and layer id from lineIndex, and the
     * layers are recorded on the bean for clean.
     */
    private void drawForecastLines(LatLng latLng) {
        if (forecasts != null && !forecasts.isEmpty()) {
            TyphoonForecastInfo lastInfo = null;
            // The first segment starts at the last track point, and each later one starts at the
            // previous forecast.
            LatLng lastForecastPoint = latLng;
            for (int j = 0; j < forecasts.size(); j++) {
                TyphoonForecastInfo forecast = forecasts.get(j);
                int forecastTyphoonColor = dataPresenter.getTyphoonColor("");
                // The first segment takes the last track's type color; later segments take the
                // type of the forecast they start from. For forecasts F1 and F2, track→F1 uses the
                // last track's color and F1→F2 uses F1's.
                if (lastInfo == null) {
                    forecastTyphoonColor = dataPresenter.getTyphoonColor(this.tracks.get(tracks.size() - 1).typhoon_type);
                } else {
                    forecastTyphoonColor = dataPresenter.getTyphoonColor(lastInfo.typhoon_type);
                }
                if (mapboxMap == null) {
                    return;
                }

                LatLng mNowStartPoint = new LatLng(forecast.lat, forecast.lon);
                addForecastMarker(mNowStartPoint, forecast);
                List<Point> points = new ArrayList<>();
                points.add(Point.fromLngLat(lastForecastPoint.getLongitude(), lastForecastPoint.getLatitude()));
                points.add(Point.fromLngLat(mNowStartPoint.getLongitude(), mNowStartPoint.getLatitude()));
                // The source id uses lineIndex before the layer's post-increment, so each
                // segment's source and layer share the same number.
                Source source = new GeoJsonSource(
                        "line-source" + lineIndex,
                        LineString.fromLngLats(points)
                );
                mapboxMap.addSource(source);
                LineLayer layer = new LineLayer("line-layer" + lineIndex++, source.getId());
                layer.withProperties(
                        lineDasharray(new Float[]{2f, 2f}),
                        lineColor(forecastTyphoonColor),
                        lineWidth(2f)
                );
                // Dashed like the 48-hour line but 2 px wide, and added below "waterway-label" so
                // labels stay on top.
                mapboxMap.addLayerBelow(layer, "waterway-label");
                currentBean.forecastLineLayers.add(layer);
                lastForecastPoint = mNowStartPoint;
                lastInfo = forecast;
            }
        }
    }
}
