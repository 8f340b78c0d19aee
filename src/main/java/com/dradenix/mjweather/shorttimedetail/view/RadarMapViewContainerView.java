/*
 * Shows a short-term precipitation radar over a Mapbox map and keeps it in step with a player view
 * model, tracking whether the map is in plain, feed or snow mode. Tile data enters through
 * addTile: ProcessTileTask parses the tile JSON in the background and builds a TileSet plus frame
 * indexes, times and a maximum value. Its onPostExecute stores these on the view, calls
 * addRadarLayer to install one fill layer filtered to a single frame, and hands the times to
 * RadarPlayerViewModel. Seek-bar updates from that view model come back through applySeekBarStatus
 * into updateFrame, which swaps the frame filter and opacity. setAMap and setFragment have to run
 * before tiles arrive, because the layer and progress code read mapboxMap, playerViewModel and
 * radarFragment. The view also loads three ad slots, reports their impressions based on the bottom
 * sheet state, and sends taps near the location or feedback marker to the weather correction
 * screen.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.TileSet;
import com.mapbox.mapboxsdk.style.sources.VectorSource;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MapboxTool;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.http.rdimg.SFCRadarResp;
import com.dradenix.http.rdimg.ShortFeedResp;
import com.dradenix.http.snow.bean.SnowDetailResp;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.AdCommonMergeRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjsnowmodule.presenter.SnowMapPresenter;
import com.dradenix.mjweather.shorttimedetail.model.FeedIconCreate;
import com.dradenix.mjweather.shorttimedetail.model.MapMode;
import com.dradenix.mjweather.shorttimedetail.model.RadarVectorData;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.preferences.SettingPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作用：雷达地图容器视图
 */
public class RadarMapViewContainerView extends RelativeLayout implements View.OnClickListener,
        MapboxMap.OnCameraIdleListener, MapboxMap.OnMarkerClickListener, MapboxMap.OnInfoWindowClickListener,
        MapView.OnMapChangedListener,
        FeedMapPresenter.FeedmapCallback, SnowMapPresenter.SnowCallback,
        MapboxMap.OnFpsChangedListener, MapboxMap.OnScaleListener, LifecycleObserver {
    /**
     * Camera saved by onCameraIdle on every idle; onFeedSuccess reads its target and zoom, so at
     * least one camera idle has to happen before feed data is applied.
     */
    private CameraPosition lastCameraPosition;

    /**
     * Map mode. The *_LOADING values mean the first load of that mode is pending, which makes
     * loadDataForPosition call the presenter's load method instead of its update method;
     * isMapEnableClick allows taps only in MAP and SNOW.
     */
    public enum MAP_STATUS {
        MAP,
        FEED,
        FEED_LOADING,
        SNOW,
        SNOW_LOADING,

    }

    public static final Double MAP_ZOOM_WHOLE_COUNTRY = 3D;
    public static final Double MAP_ZOOM_WHOLE_COUNTRY_RAIN = 4D;

    /**
     * Zoom that onMarkerClick eases to when a snow marker is tapped; other markers keep the
     * current zoom.
     */
    public static final Double SNOW_ZOOM = 7.9;
    /**
     * Set just before a marker tap eases the camera, so the idle caused by that animation does not
     * trigger a data reload; onCameraIdle clears it after that one idle.
     */
    private boolean ignoreCameraIdle;
    /**
     * 地图实体
     */
    private MapboxMap mapboxMap;

    /**
     * Kept so showLoading does not open a second dialog while one is showing, and so
     * showLoadingFail can dismiss it.
     */
    private MJDialog loadingDialog;
    /**
     * Starts true. recordPositionShow counts an ad as shown only while this is false, that is,
     * while the bottom sheet is collapsed.
     */
    private boolean bottomSheetExpanded;
    /**
     * Starts as MAP; showLoadingFail falls back to MAP as well.
     */
    private MAP_STATUS mapStatus;
    private AreaInfo currentArea;
    /**
     * 降雪地图Presenter
     */
    private SnowMapPresenter snowPresenter;

    /**
     * Next frame slot used when updateFrame gets no explicit time; it wraps modulo frameCount.
     */
    private int frameIndex;
    /**
     * Starts at 1 so the modulo in updateFrame is valid before any tiles have loaded;
     * onPostExecute replaces it only with a positive count.
     */
    private int frameCount;
    private FeedInfoAdapter infoAdapter;

    private ChinaMapView chinaMapView;

    private FeedAdView shareAdView;
    private FeedAdView voiceAboveAdView;
    private FeedAdView voiceUnderAdView;

    /**
     * True once setAMap has registered this view as a map-changed listener; onPostExecute then
     * defers the progress reset to onMapChanged.
     */
    private boolean mapListenerAdded;
    /**
     * Set by onPostExecute when a progress reset has to wait for the map-changed callback;
     * onMapChanged consumes it and clears it.
     */
    private boolean needsProgressReset;
    private ValueAnimator progressAnimator;
    /**
     * Flips to true once per view, inside hideRadarLoading. Until then updateFrame only stores
     * opacity changes and the layer stays almost transparent.
     */
    private boolean radarLoaded;
    private View radarLoadingView;
    /**
     * Taken from uptimeMillis when the loading view appears, so the reported loading duration does
     * not jump when the wall clock changes.
     */
    private long loadStartTime;
    /**
     * Running sum and sample count of FPS values for the debug text; both are reset every 100
     * samples so the average covers recent frames only.
     */
    private double fpsSum;
    private double fpsCount;
    private double lastFps;
    private TextView fpsText;
    private Runnable fpsUpdater;
    /**
     * Pinch direction flags set in onScaleEnd and reported by recordZoomEvent on pause.
     */
    private boolean scaledOut;
    private boolean scaledIn;
    private FeedMapPresenter feedPresenter;
    /**
     * Makes the timeout tip appear at most once for the life of this view.
     */
    private boolean timeoutTipShown;

    /**
     * Rebuilt from each tile load and installed under the id "SHORT_VECTOR_SOURCE" by
     * addRadarLayer.
     */
    private VectorSource radarVectorSource;
    /**
     * idx value the fill layer is currently filtered to; updateFrame compares against it so an
     * unchanged frame does not reset the filter.
     */
    private int currentIdx;
    /**
     * Transparency in percent: the fill opacity is 1 - value/100, so 30 gives 0.7 and the default
     * 100 gives 0 until a seek-bar update supplies another value.
     */
    private int opacityPercent;
    /**
     * Source-layer name taken from the first vector layer of the tile JSON; addRadarLayer does
     * nothing while it is empty.
     */
    private String radarSourceLayer;
    private RadarMapFragment radarFragment;
    /**
     * True until the first onPostExecute finishes; the progress is set to 1 only on that first
     * load.
     */
    private boolean firstTileLoad;
    private Marker myLocMarker;
    private Marker feedbackMarker;
    /**
     * Read by showPop, which selects the feedback marker in preference to the tip marker.
     */
    private boolean feedbackMarkerShown;
    private boolean tipMarkerShown;
    private Marker tipMarker;
    private FeedIconCreate iconCreator;
    /**
     * Maximum of the "value" attribute from the tile statistics, copied here by onPostExecute.
     */
    private int maxValue;
    /**
     * Parallel to stopAlphas and stopColors: entry i of each array describes the same color stop,
     * so all three must keep the same length and stopValues must stay ascending.
     */
    private int[] stopValues = new int[]{1, 9, 19, 37, 55, 73, 91, 109, 127, 145, 163, 181, 199, 217, 235};
    /**
     * Alpha for each stop, used as the alpha channel of the interpolated fill color.
     */
    private float[] stopAlphas = new float[]{0.3f, 0.3f, 0.6f, 0.5f, 0.6f, 0.6f, 0.86f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.7f, 0.7f};
    /**
     * Colors packed as 0xRRGGBB; getFillColor splits them with Color.red, green and blue and takes
     * alpha from stopAlphas.
     */
    private int[] stopColors = new int[]{0x5FFAFA, 0x5FC6FA, 0xA8FA69, 0x84D674, 0x7AD164, 0x6FBD6A, 0xFFFF8A, 0xF0D090, 0xFAB587, 0xF76D89, 0xE67777, 0xCC6666, 0xF584F1, 0xD179CE, 0xC26DBF};
    /**
     * Sorted frame time strings from the last tile load, or the generated fallback list.
     */
    private String[] timeStrs;
    /**
     * View model from the parent fragment's scope, so the player controls and this view share one
     * instance.
     */
    private RadarPlayerViewModel playerViewModel;

    /**
     * Chains to the three-argument constructor, which does all setup.
     */
    public RadarMapViewContainerView(@NonNull Context context) {
        this(context, null);
    }

    public RadarMapViewContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Builds a data-driven fill color that interpolates linearly on each feature's "value"
     * property across the stop tables. For example, a value of 14 lies halfway between the stops
     * at 9 and 19, so its alpha is halfway between 0.3 and 0.6, that is 0.45, and its RGB is
     * blended the same way. Values below 1 or above 235 take the first or last stop's color, since
     * an interpolate expression clamps outside its stops.
     */
    @NonNull
    private Expression getFillColor() {
        //把数值与RGB的对应关系用循环加到mapstops中
        Expression.Stop[] mapStops = new Expression.Stop[stopValues.length];
        // The loop counts down but writes each stop at its own index, so the array stays in the
        // ascending order that an interpolate expression requires.
        for (int i = stopValues.length - 1; i >= 0; i--) {
            int color = stopColors[i];
            int value = stopValues[i];
            float alpha = stopAlphas[i];
            mapStops[i] = Expression.stop(value,
                    Expression.rgba(Color.red(color), Color.green(color), Color.blue(color), alpha));
        }
        //根据数值正确的返回color
        return Expression.interpolate(Expression.linear(), Expression.get("value"), mapStops);
    }

    /**
     * Sets every flag to its starting value before inflating the layout and creating the
     * presenters, so callbacks fired during setup see consistent state.
     */
    public RadarMapViewContainerView(@NonNull Context context, @Nullable AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ArrayList<>();
        new SimpleArrayMap<>();
        new Random();
        iconCreator = new FeedIconCreate();
        bottomSheetExpanded = true;
        mapStatus = MAP_STATUS.MAP;
        new WeatherCorrectModel(AppDelegate.getAppContext());
        frameIndex = 0;
        // A count of 1 keeps frameIndex at 0 and the modulo in updateFrame valid until real tile
        // metadata arrives.
        frameCount = 1;
        mapListenerAdded = false;
        radarLoaded = false;
        fpsSum = 0;
        fpsCount = 0;
        lastFps = 0;
        scaledOut = false;
        scaledIn = false;
        timeoutTipShown = false;
        currentIdx = 0;
        // 100 percent transparency; see opacityPercent for how it maps to fill opacity.
        opacityPercent = 100;
        firstTileLoad = true;
        // Inflates the layout first, because later code such as addRadarLayer and hideRadarLoading
        // expects radarLoadingView to be set.
        initViews();
        initPresenters();
    }

    /**
     * Both presenters report back to this view through the FeedmapCallback and SnowCallback
     * interfaces it implements.
     */
    private void initPresenters() {
        feedPresenter = new FeedMapPresenter(this);
        snowPresenter = new SnowMapPresenter(this);
    }

    /**
     * Starts building the radar source from tile JSON and a tile URL base. Without a map or either
     * string it only reports a missing-data event and returns.
     */
    public void addTile(String json, String urlBase) {
        if (mapboxMap == null || TextUtils.isEmpty(urlBase) || TextUtils.isEmpty(json)) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_MAP_LACK, "4");
            return;
        }
        // Parsing and TileSet construction happen off the caller's thread; the map is only changed
        // later, in onPostExecute.
        new ProcessTileTask(json, urlBase).execute(ThreadType.REAL_TIME_THREAD);
    }

    /**
     * Returns true and opens feedback when a tap lands within 50 dp of the location marker or the
     * feedback marker. Distances are measured in screen pixels after projecting both points, so
     * the hit area stays the same at every zoom.
     */
    public boolean checkMarkerClick(LatLng latLng) {
        if (latLng == null) {
            return false;
        }
        // The location marker counts as a hit only while a feedback marker exists, the same rule
        // onMarkerClick applies.
        if (myLocMarker != null && myLocMarker.getPosition() != null && feedbackMarker != null) {
            PointF clickPoint = mapboxMap.getProjection().toScreenLocation(latLng);
            PointF markerPoint = mapboxMap.getProjection().toScreenLocation(myLocMarker.getPosition());
            // Euclidean pixel distance: a tap 30 px right of and 40 px below the marker gives 50
            // px, which counts as a hit when dp2px(50) is larger, for example 100 px at density 2.
            double distance = Math.sqrt(Math.pow(clickPoint.x - markerPoint.x, 2) + Math.pow(clickPoint.y - markerPoint.y, 2));
            if (distance < DeviceTool.dp2px(50)) {
                openFeedback();
                return true;
            }
        }

        // Checked separately so the feedback marker can be hit on its own.
        if (feedbackMarker != null && feedbackMarker.getPosition() != null) {
            PointF clickPoint = mapboxMap.getProjection().toScreenLocation(latLng);
            PointF markerPoint = mapboxMap.getProjection().toScreenLocation(feedbackMarker.getPosition());
            double distance = Math.sqrt(Math.pow(clickPoint.x - markerPoint.x, 2) + Math.pow(clickPoint.y - markerPoint.y, 2));
            if (distance < DeviceTool.dp2px(50)) {
                openFeedback();
                return true;
            }
        }
        // Returning false lets the caller handle the tap as an ordinary map click.
        return false;

    }

    /**
     * Sends the place-click event in MAP mode and the snow map-click event in every other mode,
     * loading and feed states included.
     */
    public void eventMapClick() {
        if (mapStatus == MAP_STATUS.MAP) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_PLACE_CLICK);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_SNOW_MAPCLICK);
        }

    }

    /**
     * Ends the radar loading phase once: hides the spinner, applies the stored opacity to the
     * layer, reports how long loading took and tells the view model. addRadarLayer posts it after
     * 4 or 6 seconds.
     */
    public void hideRadarLoading() {
        if (!radarLoaded) {
            radarLoadingView.setVisibility(View.GONE);
            radarLoaded = true;
            // The layer was added at 0.001 opacity, so the user's real opacity is applied only
            // here, once loading is over.
            Layer layer = mapboxMap.getLayer("SHORT_POLYGON");
            if (layer != null) {
                ((FillLayer) layer).setProperties(PropertyFactory.fillOpacity(1f - (opacityPercent / 100f)));
            }
            // Elapsed time since addRadarLayer showed the spinner, sent with the loading-duration
            // event.
            long loadingUsed = SystemClock.uptimeMillis() - loadStartTime;
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_MAPPICTURELOADING_DU, "", loadingUsed);
            // Lets observers of the shared view model know the radar has finished loading.
            playerViewModel.getRadarLoadingFinish().setValue(true);
        }
    }

    /**
     * Taps are allowed only in the settled MAP and SNOW modes, not in FEED or while a mode is
     * loading.
     */
    public boolean isMapEnableClick() {
        return mapStatus == MAP_STATUS.MAP || mapStatus == MAP_STATUS.SNOW;
    }

    public void loadRight(OperationEvent div) {

    }

    /**
     * 雷达地图模式下请求瓦片数据
     */
    public void needRequestTile() {
        // A fresh tile request is made only in radar MAP mode and only after setFragment has
        // supplied the fragment.
        if (mapStatus == MAP_STATUS.MAP && radarFragment != null) {
            radarFragment.requestTile();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so EventBus delivers events only
        // while the view is attached.
        EventBus.getDefault().register(this);
    }


    /**
     * Reacts only to state 4 or 3; every other state, such as dragging, leaves the flag and the ad
     * records untouched.
     */
    public void onBottomSheetStatusChange(int newState) {
        // 4：收起，3：展开
        if (newState == 4) {
            bottomSheetExpanded = false;
            // Ad visibility to the user has changed, so all three ad positions are re-evaluated.
            recordAdShow();
        } else if (newState == 3) {
            bottomSheetExpanded = true;
            recordAdShow();
        }
    }

    /**
     * Stores the camera and, unless the idle came from a marker-tap ease, reloads feed or snow
     * data for the new center. The camera zoom is passed through scaleToZoom before the presenters
     * see it.
     */
    @Override
    public void onCameraIdle() {
        CameraPosition cameraPosition = mapboxMap.getCameraPosition();
        double zoom = cameraPosition.zoom;
        lastCameraPosition = cameraPosition;
        // A marker tap sets ignoreCameraIdle just before easing, so the idle that follows that
        // ease skips the reload.
        if (!ignoreCameraIdle) {
            loadDataForPosition(cameraPosition.target, this.scaleToZoom(zoom));
        }
        // Cleared on every idle, so the skip covers only one camera idle.
        ignoreCameraIdle = false;
    }

    @Override
    public void onClick(View v) {
        handleClick();
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the icon creator and stops the FPS loop, since nothing should post to a
        // detached view.
        iconCreator.destroy();
        if (fpsUpdater != null) {
            removeCallbacks(fpsUpdater);
        }
        // Without unregistering, EventBus would keep a reference to this view after it is
        // detached.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread by EventBus subscription; the data is applied only in FEED mode and
     * is dropped in every other mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedSuccess(ShortFeedResp.Data feed) {
        if (mapStatus == MAP_STATUS.FEED) {
            feedPresenter.setFeedData(feed);
            // Uses the last idle camera, so the markers match what the user sees now.
            feedPresenter.updateFeedMarkers(lastCameraPosition.target, lastCameraPosition.zoom);
        }
    }

    /**
     * Collects FPS samples for the debug text; does nothing unless setAMap received a TextView.
     */
    @Override
    public void onFpsChanged(double v) {
        if (fpsText == null) {
            return;
        }
        fpsCount++;
        fpsSum += v;
        lastFps = v;
        // After 101 samples both totals restart, so the average reflects the last stretch of
        // frames and not the whole session.
        if (fpsCount > 100) {
            fpsSum = 0;
            fpsCount = 0;
        }
    }

    /**
     * Opens feedback only for the feedback marker's info window. Returning false leaves the
     * default handling to the map.
     */
    @Override
    public boolean onInfoWindowClick(@NonNull Marker marker) {
        if (feedbackMarker == marker) {
            openFeedback();
        }
        return false;
    }

    /**
     * Waits for map-change code 12 or 13, then finishes any progress reset deferred by
     * onPostExecute, stops listening for map changes, shows the road and rail layers and tells the
     * fragment the map has loaded.
     */
    @Override
    public void onMapChanged(int rep) {
        MJLogger.d("RadarMapViewContainerVi", "onMapChanged " + rep);
        if (rep == 12 || rep == 13) {
            // Set by onPostExecute when tiles arrived before the map signaled; the reset is
            // finished here, and the flag is cleared even when playerViewModel is null.
            if (needsProgressReset) {
                if (playerViewModel != null) {
                    if (progressAnimator != null) {
                        progressAnimator.cancel();
                    }
                    if (mapStatus == MAP_STATUS.MAP) {
                        if (firstTileLoad) {
                            playerViewModel.setProgress(1, false);
                        }
                    }
                }
                needsProgressReset = false;
                // Clearing this makes later tile loads set the progress directly in onPostExecute,
                // because this listener is removed below.
                mapListenerAdded = false;
            }
            if (chinaMapView != null) {
                // Removed after the first matching change, so this handling runs at most once per
                // setAMap.
                chinaMapView.removeOnMapChangedListener(this);
            }
            // Makes the road and rail overlay layers visible once the style is ready.
            showRadarLayers();
            radarFragment.notifyMapViewLoaded();
        }
    }

    /**
     * Returns true to consume the tap, which stops the map's default info-window handling. The
     * location marker opens feedback only while a feedback marker exists. An open info window
     * closes instead of recentering. A snow marker eases to SNOW_ZOOM and consumes the tap; any
     * other marker only recenters and returns false.
     */
    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        boolean result = false;
        // A tap on the location marker is always consumed, even when no feedback marker exists.
        if (myLocMarker == marker) {
            if (feedbackMarker != null) {
                openFeedback();
            }
            result = true;
        } else if (feedbackMarker == marker) {
            openFeedback();
            result = true;
        } else if (marker.isInfoWindowShown()) {
            if (mapboxMap != null) {
                mapboxMap.deselectMarker(marker);
            }
        } else {
            boolean snowMarkerClicked = false;
            CameraUpdate cameraUpdate;
            // Snow markers are recognized by the snippet text "SNOW_MARKER_ZINDEX".
            if ("SNOW_MARKER_ZINDEX".equals(marker.getSnippet())) {
                snowMarkerClicked = true;
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
                        SNOW_ZOOM);
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLng(marker.getPosition());
            }
            if (mapboxMap != null) {
                // Set before easing so the idle produced by this 100 ms animation does not reload
                // data.
                ignoreCameraIdle = true;
                mapboxMap.easeCamera(cameraUpdate, 100, null);
            }
            // Only snow markers are consumed; other markers return false so their info window can
            // still open.
            if (snowMarkerClicked) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Called on pause when this view is registered as a lifecycle observer; reports pinch-zoom
     * usage.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        recordZoomEvent();
    }

    /**
     * On resume the ad positions are re-evaluated, since the screen became visible again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        recordAdShow();
    }

    @Override
    public void onScale(StandardScaleGestureDetector detector) {

    }

    @Override
    public void onScaleBegin(StandardScaleGestureDetector detector) {

    }

    /**
     * Records whether the finished pinch scaled out or in; both flags can become true in one
     * session.
     */
    @Override
    public void onScaleEnd(StandardScaleGestureDetector detector) {
        if (detector.isScalingOut()) {
            scaledOut = true;
        } else {
            scaledIn = true;
        }
    }
    public void loadThunder() {

    }

    public void openSnowByPush() {
        switchMapMode(MapMode.SNOW);
        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_SNOW_SHOW, "1");
    }

    /**
     * 广告展现统计
     */
    public void recordAdShow() {
        // Re-evaluates each of the three ad positions against its view's visibility and the bottom
        // sheet state.
        recordPositionShow(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);
        recordPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
        recordPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
    }

    /**
     * Sends one zoom event per direction used, "2" for zooming in and "1" for zooming out, so both
     * fire when the user did both.
     */
    private void recordZoomEvent() {
        if (scaledIn) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_ZOOM, "2");
        }
        if (scaledOut) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_ZOOM, "1");
        }
    }

    /**
     * Wires the map into this view: sets the info window adapter and marker listeners, starts the
     * FPS debug loop when a TextView is given, and listens for map changes so onMapChanged can
     * finish the first load. It has to run before tiles arrive, as addRadarLayer needs mapboxMap.
     */
    public void setAMap(ChinaMapView view, MapboxMap map, TextView fpsText) {
        mapboxMap = map;
        chinaMapView = view;
        infoAdapter = new FeedInfoAdapter();
        // Uses a new FeedInfoAdapter for marker info windows on every call.
        mapboxMap.setInfoWindowAdapter(infoAdapter);
        mapboxMap.setOnMarkerClickListener(this);
        mapboxMap.setOnInfoWindowClickListener(this);
        // A null TextView turns the FPS display off entirely, and onFpsChanged then ignores
        // samples.
        if (fpsText != null) {
            fpsText.setVisibility(VISIBLE);
            this.fpsText = fpsText;
            mapboxMap.setOnFpsChangedListener(this);
            if (fpsUpdater == null) {
                // Built once and reused; it re-posts itself every 200 ms and stops when the view
                // detaches or the TextView is gone.
                fpsUpdater = new Runnable() {
                    @Override
                    public void run() {
                        // Checking attachment here ends the repeat loop on its own once the view
                        // leaves the window.
                        if (RadarMapViewContainerView.this.fpsText != null && ViewCompat.isAttachedToWindow(RadarMapViewContainerView.this)) {
                            // With no samples yet, fpsSum / fpsCount is 0.0 / 0.0, which is NaN as
                            // a double, and casting NaN to int gives 0, so the average shows 0.
                            RadarMapViewContainerView.this.fpsText.setText("fps:" + (int) lastFps + ", avg:" + (int) (fpsSum / fpsCount) + ", zoom:" + map.getCameraPosition().zoom);
                            RadarMapViewContainerView.this.postDelayed(this, 200);
                        }
                    }
                };
            }
            // The first refresh happens 200 ms after the map is set.
            this.postDelayed(fpsUpdater, 200);
        }
        // The listener flag is set only when a ChinaMapView was given; otherwise onPostExecute
        // sets the progress itself.
        if (chinaMapView != null) {
            chinaMapView.addOnMapChangedListener(this);
            mapListenerAdded = true;
        }
    }

    /**
     * Links the hosting fragment and, when it has a parent fragment, subscribes to seek-bar status
     * from the view model shared through that parent.
     */
    public void setFragment(RadarMapFragment f) {
        radarFragment = f;
        // Without a parent fragment playerViewModel stays null, and the later null checks skip all
        // player updates.
        if (radarFragment != null && radarFragment.getParentFragment() != null) {
            // Scoping the view model to the parent fragment gives the player controls and this
            // view the same instance.
            playerViewModel = ViewModelProviders.of(radarFragment.getParentFragment())
                    .get(RadarPlayerViewModel.class);
            // Observed with the fragment as lifecycle owner, so updates stop when that fragment is
            // destroyed.
            playerViewModel.getMapSeekBarStatus().observe(radarFragment,
                    this::applySeekBarStatus);
        }
    }

    /**
     * The location marker is tested by onMarkerClick and checkMarkerClick; a null value turns off
     * its tap handling.
     */
    public void setMyLocMarker(Marker myLocMarker) {
        this.myLocMarker = myLocMarker;
    }

    /**
     * Shows a non-cancelable loading dialog while a mode change loads, reusing the current one if
     * it is still open.
     */
    @Override
    public void showLoading() {
        // Prevents stacking a second dialog on top of one that is already shown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new MJDialogLoadingControl.Builder(getContext())
                .loadingMsg(R.string.change_now).canceledOnTouchOutside(false).cancelable(false)
                .build();
        loadingDialog.show();
    }

    /**
     * Reverts a failed mode change: returns to MAP mode, tells the fragment the mode is radar,
     * clears feed data, closes the dialog and shows a failure toast.
     */
    @Override
    public void showLoadingFail() {
        mapStatus = MAP_STATUS.MAP;
        if (radarFragment != null) {
            radarFragment.notifyMapModeChange(MapMode.RADAR);
        }
        // Clears partly loaded feed data so a later switch to feed mode starts clean.
        feedPresenter.reset();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastTool.showToast(R.string.change_mode_fail);
    }

    /**
     * In FEED mode, opens the info window of the feedback marker, or of the tip marker when no
     * feedback marker is shown; other modes do nothing.
     */
    public void showPop() {
        if (mapboxMap == null) {
            return;
        }
        if (mapStatus == MAP_STATUS.FEED) {
            if (feedbackMarkerShown) {
                mapboxMap.selectMarker(feedbackMarker);
            } else if (tipMarkerShown) {
                mapboxMap.selectMarker(tipMarker);
            }
        }
    }

    /**
     * Loads the voice-broadcast ads and the share ad for the current area; without an area no
     * request is made.
     */
    public void updateAdInfo() {
        // The area is looked up once and kept for later calls and for the local fallback ads.
        if (currentArea == null) {
            currentArea = MJAreaManager.getCurrentArea();
        }
        if (currentArea == null) {
            return;
        }
        loadVoiceBroadcastAds();
        loadShareAd();
    }

    void handleClick() {
    }

    /**
     * Routes seek-bar status codes: 1 changes frame and opacity, 2 removes the radar layer, 3
     * applies a radar status, 4 counts as a click. For code 3 the alpha field carries a
     * RADAR_STATUS ordinal, not an opacity.
     */
    private void applySeekBarStatus(MapSeekBarStatus seekBarStatus) {
        switch (seekBarStatus.getStatus()) {
            case 1:
                updateFrame(seekBarStatus.getEntity(), seekBarStatus.getAlpha());
                break;
            case 2:
                removeRadarLayer();
                break;
            case 3:
                applyRadarStatus(seekBarStatus.getAlpha());
                break;
            case 4:
                handleClick();
                break;
            default:
                break;
        }
    }

    /**
     * Converts an ordinal to RADAR_STATUS and shows the matching UI; only NORMAL and OTHER lead to
     * any action.
     */
    private void applyRadarStatus(int radarStatusInt) {
        // The integer must be a valid ordinal, since values() throws
        // ArrayIndexOutOfBoundsException for any other index.
        RadarPresenter.RADAR_STATUS radarStatus = RadarPresenter.RADAR_STATUS.values()[radarStatusInt];
        switch (radarStatus) {
            case NORMAL:
                showRadarNormal();
                break;
            case OTHER:
                showTimeoutTip();
                break;
            default:
                break;
        }
    }

    /**
     * Shows one frame by filtering the fill layer on its idx attribute, and applies opacity as 1 -
     * opacity/100. A missing entity, or one whose time is 1000 or more, advances the internal
     * counter: with frameCount 3 successive calls show slots 0, 1, 2, 0. Otherwise the entity's
     * time is used directly as the idx.
     */
    private void updateFrame(SFCRadarResp.RealEntity entity, int opacity) {
        if (mapboxMap == null) {
            return;
        }
        int realTimeSlot;
        // The 1000 limit separates explicit frame indexes from values that mean "just step to the
        // next frame".
        if (entity == null || entity.time >= 1000) {
            realTimeSlot = frameIndex;
            frameIndex = (frameIndex + 1) % frameCount;
        } else {
            realTimeSlot = entity.time;
        }
        Layer layer = mapboxMap.getLayer("SHORT_POLYGON");
        if (layer != null) {
            FillLayer polygonLayer = (FillLayer) layer;
            // Resets the filter only when the frame changes, so repeated status updates for the
            // same frame cost nothing.
            if (currentIdx != realTimeSlot) {
                polygonLayer.setFilter(Expression.eq(Expression.get("idx"), realTimeSlot));
                currentIdx = realTimeSlot;
            }
            // The new value is always remembered, but it reaches the layer only after loading
            // ends; before that hideRadarLoading applies it.
            if (opacityPercent != opacity) {
                if (radarLoaded) {
                    polygonLayer.setProperties(PropertyFactory.fillOpacity(1f - (opacity / 100f)));
                }
                opacityPercent = opacity;
            }
        }

    }

    /**
     * Inflates the layout into this view and keeps the three ad views and the loading spinner.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.map_layout, this);
        shareAdView = (FeedAdView) findViewById(R.id.ad_share_under);
        voiceAboveAdView = (FeedAdView) findViewById(R.id.ad_voice_broadcast_above);
        voiceUnderAdView = (FeedAdView) findViewById(R.id.ad_voice_broadcast_under);
        radarLoadingView = findViewById(R.id.radar_loading);
    }

    /**
     * Requests the share-entrance ad for the current city, or for city -1 without an area.
     * Network-type failures fall back to a locally held ad. If no usable ad arrives the view is
     * hidden and its impression state recorded.
     */
    private void loadShareAd() {

        // The position is requested only if the layout provides the share ad view.
        List<AdCommonInterface.AdPosition> list = new ArrayList<>();
        if (shareAdView != null) {
            list.add(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);
        }

        if (getContext() == null) {
            return;
        }

        // A merged request can return entries for several positions, so onSuccess matches each
        // entry by position.
        new AdCommonMergeRequest(getContext(), currentArea == null ? -1 : currentArea.cityId, list).getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onFailed(ERROR_CODE error_code, String sessionId) {
                // Only no-data and connection-type errors get the local fallback; any other error
                // leaves the view as it is.
                if (error_code != null && (error_code == ERROR_CODE.NODATA || error_code == ERROR_CODE.NONET || error_code == ERROR_CODE.SOCKET_FAIL
                        || error_code == ERROR_CODE.TIMEOUT)) {

                    // The fallback reads a locally held ad for the same area used in the request.
                    LocalAdHolder localAdHolder = new LocalAdHolder(currentArea);
                    AdCommon adShare = localAdHolder.getLocalAdHolder(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);
                    if (adShare != null && shareAdView != null) {
                        loadAdIntoView(shareAdView, AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE, adShare);
                    }

                }

            }

            @Override
            public void onSuccess(List<AdCommon> list, String sessionId) {
                // Tracks whether any usable entry matched the share position, so the view can be
                // hidden otherwise.
                boolean loadShareAd = false;
                if (list != null && !list.isEmpty()) {
                    for (AdCommon adCommon : list) {
                        AdUtil.mjAdLog("merge_ads", adCommon != null ? adCommon.toString() : "");
                        // Entries marked AD_UNAVAILABLE are skipped as if they had not been
                        // returned.
                        if (adCommon != null && adCommon.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
                            // The request-side enum is mapped to the position value carried by the
                            // returned ads before comparing.
                            if (adCommon.position == getMojiAdPosition(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE)) {
                                loadShareAd = true;
                                if (shareAdView != null) {
                                    shareAdView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(shareAdView) {
                                        @Override
                                        public void onAdCommonViewGone(MojiAdGoneType type) {

                                            //广告加载失败时显示本地广告
                                            if (type != null && (type == MojiAdGoneType.GONE_WITH_SHOW_ERROR || type == MojiAdGoneType.GONE_WITH_NET_ERROR)) {

                                                // When the remote ad fails to show or fails on the
                                                // network, a local ad replaces it; any other gone
                                                // reason only records the state.
                                                LocalAdHolder localAdHolder = new LocalAdHolder(currentArea);

                                                AdCommon adShare = localAdHolder.getLocalAdHolder(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);

                                                if (adShare != null && shareAdView != null) {
                                                    loadAdIntoView(shareAdView, AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE, adShare);
                                                } else {
                                                    // No local ad is available, so only the current
                                                    // visibility is recorded.
                                                    recordPositionShow(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);

                                                }

                                            } else {
                                                recordPositionShow(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);

                                            }

                                        }

                                        @Override
                                        public void onAdCommonViewVisible() {

                                            recordPositionShow(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);
                                        }

                                    }, sessionId);


                                }
                            }
                        }
                    }
                    // A response with no matching usable entry hides the slot.
                    if (!loadShareAd && shareAdView != null) {
                        shareAdView.setVisibility(GONE);
                        recordPositionShow(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);

                    }
                } else if (shareAdView != null) {
                    // An empty or null response also hides the slot.
                    shareAdView.setVisibility(GONE);
                    recordPositionShow(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);

                }
            }
        });
    }

    /**
     * Requests the ads above and below the voice broadcast. The upper slot is left out on low-end
     * devices, both when requesting and when loading. Network-type failures fall back to locally
     * held ads, and slots without a usable ad are hidden.
     */
    private void loadVoiceBroadcastAds() {

        List<AdCommonInterface.AdPosition> list = new ArrayList<>();
        // Low-end devices never request the upper slot, which keeps the heavier layout lighter
        // there.
        if (voiceAboveAdView != null && !DeviceTool.isLowEndDevice()) {
            list.add(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
        }
        if (voiceUnderAdView != null) {
            list.add(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
        }
        if (getContext() == null) {
            return;
        }
        // Same merged request as the share ad, with the city id or -1.
        new AdCommonMergeRequest(getContext(), currentArea == null ? -1 : currentArea.cityId, list).getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onFailed(ERROR_CODE error_code, String sessionId) {

                //如果请求错误，赋予默认广告
                if (error_code != null && (error_code == ERROR_CODE.NODATA || error_code == ERROR_CODE.NONET || error_code == ERROR_CODE.SOCKET_FAIL
                        || error_code == ERROR_CODE.TIMEOUT)) {

                    // Local fallback for the lower slot, reusing the current area.
                    LocalAdHolder localAdHolder = new LocalAdHolder(currentArea);
                    AdCommon advoiceUnder = localAdHolder.getLocalAdHolder(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                    if (advoiceUnder != null && voiceUnderAdView != null) {
                        loadAdIntoView(voiceUnderAdView, AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER, advoiceUnder);
                    }
                    // Local fallback for the upper slot, loaded through loadAdIntoView, which
                    // ignores a null view.
                    AdCommon advoiceAbove = new LocalAdHolder(currentArea).getLocalAdHolder(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
                    if (advoiceAbove != null && voiceUnderAdView != null) {
                        loadAdIntoView(voiceAboveAdView, AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE, advoiceAbove);
                    }
                }

            }


            @Override
            public void onSuccess(List<AdCommon> list, String sessionId) {
                // These flags decide after the loop which slots must be hidden.
                boolean loadVoiceAboveAd = false;
                boolean loadVoiceUnderAd = false;
                if (list != null && !list.isEmpty()) {
                    for (AdCommon adCommon : list) {
                        AdUtil.mjAdLog("merge_ads", adCommon != null ? adCommon.toString() : "");
                        if (adCommon != null && adCommon.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
                            if (adCommon.position == getMojiAdPosition(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE)) {
                                // The low-end check is repeated here, so a returned upper ad is
                                // never shown on such a device.
                                if (voiceAboveAdView != null && !DeviceTool.isLowEndDevice()) {
                                    voiceAboveAdView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(voiceAboveAdView) {
                                        @Override
                                        public void onAdCommonViewGone(MojiAdGoneType type) {

                                            // 广告加载失败时显示本地广告
                                            if (type != null && (type == MojiAdGoneType.GONE_WITH_SHOW_ERROR || type == MojiAdGoneType.GONE_WITH_NET_ERROR)) {

                                                LocalAdHolder localAdHolder = new LocalAdHolder(currentArea);

                                                AdCommon adShare = localAdHolder.getLocalAdHolder(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);

                                                if (adShare != null && voiceAboveAdView != null) {
                                                    loadAdIntoView(voiceAboveAdView, AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE, adShare);
                                                } else {
                                                    recordPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);

                                                }

                                            } else {
                                                recordPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
                                            }


                                        }

                                        @Override
                                        public void onAdCommonViewVisible() {
                                            recordPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);

                                        }
                                    }, sessionId);
                                }
                                // The upper slot counts as served whenever a matching ad arrived,
                                // even if it was not loaded into a view, so it is not hidden
                                // below.
                                loadVoiceAboveAd = true;
                            } else if (adCommon.position == getMojiAdPosition(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER)) {
                                if (voiceUnderAdView != null) {
                                    voiceUnderAdView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(voiceUnderAdView) {
                                        @Override
                                        public void onAdCommonViewGone(MojiAdGoneType type) {

                                            // 广告加载失败时显示本地广告
                                            if (type != null && (type == MojiAdGoneType.GONE_WITH_SHOW_ERROR || type == MojiAdGoneType.GONE_WITH_NET_ERROR)) {

                                                LocalAdHolder localAdHolder = new LocalAdHolder(currentArea);

                                                AdCommon adShare = localAdHolder.getLocalAdHolder(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);

                                                if (adShare != null && voiceUnderAdView != null) {
                                                    loadAdIntoView(voiceUnderAdView, AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER, adShare);
                                                } else {
                                                    recordPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                                                    // Unlike the upper slot, the lower slot hides itself
                                                    // when it ends up with no ad to show.
                                                    if (voiceUnderAdView != null) {
                                                        voiceUnderAdView.setVisibility(GONE);
                                                    }
                                                }

                                            } else {
                                                recordPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                                                if (voiceUnderAdView != null) {
                                                    voiceUnderAdView.setVisibility(GONE);
                                                }

                                            }
                                        }

                                        @Override
                                        public void onAdCommonViewVisible() {
                                            recordPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);

                                        }
                                    }, sessionId);
                                }
                                loadVoiceUnderAd = true;
                            }
                        }
                    }
                }


                //如果广告返回为空或者是广告位状态不可用也要隐藏
                if (!loadVoiceUnderAd && voiceUnderAdView != null) {
                    // Records the state before hiding, so the record reflects visibility before
                    // the change.
                    recordPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                    voiceUnderAdView.setVisibility(GONE);
                }

                // Same hiding rule for the upper slot.
                if (!loadVoiceAboveAd && voiceAboveAdView != null) {
                    recordPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
                    voiceAboveAdView.setVisibility(GONE);
                }


            }
        });
    }

    /**
     * Installs the radar: replaces any old vector source and its layer, adds a fill layer filtered
     * to the current frame, and places it below the small city labels. On the first load it shows
     * the spinner and schedules hideRadarLoading. It needs a source-layer name, the vector source
     * and the map; without any of these it does nothing.
     */
    private void addRadarLayer() {
        MJLogger.d("syf", "add" + "layer" + TextUtils.isEmpty(radarSourceLayer) + "" + (radarVectorSource == null) + "" + (mapboxMap == null));
        // When onPostExecute found no vector layer name, radarSourceLayer keeps any earlier value,
        // and with none this guard skips the whole install.
        if (!TextUtils.isEmpty(radarSourceLayer) && radarVectorSource != null && mapboxMap != null) {
            // Loading UI appears only until the radar has loaded once, so later reloads swap data
            // without a spinner.
            if (!radarLoaded) {
                loadStartTime = SystemClock.uptimeMillis();
                radarLoadingView.setVisibility(View.VISIBLE);
                playerViewModel.getRadarLoadingFinish().setValue(false);
                // Loading is given 4 seconds once a map has loaded before on this device, and 6
                // seconds otherwise; hideRadarLoading then reveals the layer even if tiles are
                // still coming in.
                postDelayed(this::hideRadarLoading, SettingPrefer.getInstance().getHasLoadMap() ? 4000 : 6000);
            }
            // The layer id "SHORT_POLYGON" is what updateFrame, hideRadarLoading and
            // removeRadarLayer look up.
            FillLayer polygonLayer = new FillLayer("SHORT_POLYGON", radarVectorSource.getId());

            polygonLayer.setSourceLayer(radarSourceLayer);
            // Only features whose idx equals the current frame are drawn, so the single layer
            // shows one time step at a time.
            polygonLayer.setFilter(Expression.eq(Expression.get("idx"), currentIdx));
            // Starting at 0.001 opacity keeps the layer almost invisible until hideRadarLoading
            // applies the real value.
            polygonLayer.setProperties(
                    //noinspection WrongConstant
                    PropertyFactory.visibility("visible"),
                    PropertyFactory.fillColor(getFillColor()), PropertyFactory.fillOpacity(0.001f));

            // The old layer is removed before its source, because the layer refers to that source.
            Source oldPolygonSource = mapboxMap.getSource("SHORT_VECTOR_SOURCE");
            if (oldPolygonSource != null) {
                Layer oldPolygonLayer = mapboxMap.getLayer("SHORT_POLYGON");
                if (oldPolygonLayer != null) {
                    mapboxMap.removeLayer(oldPolygonLayer);
                }
                mapboxMap.removeSource(oldPolygonSource);
            }
            // The layer is still absent here; any layer left with the same id is removed next, so
            // the add below does not clash with an existing id.
            mapboxMap.addSource(radarVectorSource);
            Layer polygonLayerOld = mapboxMap.getLayer("SHORT_POLYGON");
            if (polygonLayerOld != null) {
                mapboxMap.removeLayer(polygonLayerOld);
            }
            Layer polygonLayer1 = mapboxMap.getLayer("china-place-city_small");
            MJLogger.d("syf", "layercitysmallisempty" + (polygonLayer1 == null) + "");

            // Placing the radar under the small city labels keeps those names readable above the
            // precipitation fill.
            mapboxMap.addLayerBelow(polygonLayer, "china-place-city_small");
            // Remembers that a map has loaded, which shortens the loading delay on later runs.
            SettingPrefer.getInstance().setHasLoadMap(true);
            // The fragment is told one second after the layer is added, giving the map time to
            // start drawing it.
            postDelayed(() -> radarFragment.notifyMapViewLoaded(), 1000);
        }
    }

    /**
     * Forwards an impression record only for views that are CommonAdView; any other view is
     * ignored.
     */
    private void recordAdViewShow(boolean recordOrNot, View adView, boolean isShowAd) {
        if (adView instanceof CommonAdView) {
            CommonAdView commonAdView = (CommonAdView) adView;
            commonAdView.recordShow(recordOrNot, isShowAd, false, true);
        }
    }

    /**
     * Finds the view for an ad position and records it as shown only when it is visible and the
     * bottom sheet is collapsed; otherwise it records it as not shown.
     */
    private void recordPositionShow(AdCommonInterface.AdPosition position) {
        View adView = null;
        switch (position) {
            case POS_VOICE_BROADCAST_ABOVE:
                adView = voiceAboveAdView;
                break;
            case POS_VOICE_BROADCAST_UNDER:
                adView = voiceUnderAdView;
                break;
            case POS_SHARE_ENTRANCE:
                adView = shareAdView;
                break;
        }
        // A position without a view in the layout records nothing.
        if (adView == null) {
            return;
        }
        boolean isShowing = adView.getVisibility() == VISIBLE;
        // Visible but with the bottom sheet expanded still counts as not shown.
        isShowing = (isShowing && !bottomSheetExpanded && isShowing);
        if (isShowing) {
            recordAdViewShow(true, adView, isShowing);
        } else {
            recordAdViewShow(false, adView, false);
        }
    }

    /**
     * Picks the presenter call for the mode: the first load or an update for feed, and snow data
     * with a flag telling a first load from a refresh. MAP mode loads nothing here. Snow zoom is
     * the zoom plus 1.5, truncated: a zoom of 11 asks for level 12.
     */
    private void loadDataForPosition(LatLng latLng, double zoom) {
        if (latLng == null) {
            return;
        }
        if (mapStatus == MAP_STATUS.FEED_LOADING) {
            feedPresenter.loadFeedMarkers(latLng, zoom);
        } else if (mapStatus == MAP_STATUS.FEED) {
            feedPresenter.updateFeedMarkers(latLng, zoom);
        } else if (mapStatus == MAP_STATUS.SNOW_LOADING) {
            // The integer cast truncates, so 11.4 becomes 12 and 11.6 becomes 13.
            snowPresenter.loadSnowData(latLng.getLatitude(), latLng.getLongitude(), (int) (zoom + 1.5), true);
        } else if (mapStatus == MAP_STATUS.SNOW) {
            snowPresenter.loadSnowData(latLng.getLatitude(), latLng.getLongitude(), (int) (zoom + 1.5), false);
        }
    }

    /**
     * Loads a locally held ad into a slot. Any gone event hides the slot with no further fallback,
     * so a failing local ad ends there.
     */
    private void loadAdIntoView(FeedAdView adView, AdCommonInterface.AdPosition position, AdCommon commons) {
        if (adView != null && commons != null && position != null) {
            adView.loadAd(commons, new AbsCommonViewVisibleListenerImpl(adView) {
                @Override
                public void onAdCommonViewGone(MojiAdGoneType type) {
                    recordPositionShow(position);
                    adView.setVisibility(GONE);
                }

                @Override
                public void onAdCommonViewVisible() {
                    recordPositionShow(position);
                }
            }, commons.sessionId);
        }

    }

    /**
     * Opens the weather correction screen with the short-term caller and logs the feedback click.
     */
    private void openFeedback() {
        WeatherNewCorrectActivity.open(getContext(), WeatherNewCorrectActivity.CALLER.SHORT);
        EventManager.getInstance().notifEvent(EVENT_TAG.SHORT_SHOWER_FEEDBACK_CLICK);
    }

    /**
     * 移除雷达图层及数据源
     */
    private void removeRadarLayer() {
        // Nothing to remove before setAMap has run.
        if (mapboxMap == null) {
            return;
        }
        // The layer goes first because it refers to the source removed next.
        MapboxTool.removeLayer(mapboxMap, "SHORT_POLYGON");
        MapboxTool.removeSource(mapboxMap, "SHORT_VECTOR_SOURCE");
    }

    /**
     * Maps a 0 to 25.5 scale linearly onto 3 to 19: 0 gives 3, 12.75 gives 11 and 25.5 gives 19.
     */
    private double scaleToZoom(double scale) {
        return (scale / 25.5) * 16.0 + 3.0;
    }

    /**
     * Turns on every road and rail layer listed in RADAR_LAYER_IDS that exists in the current
     * style; missing ids are skipped.
     */
    @SuppressLint("WrongConstant")
    private void showRadarLayers() {
        if (mapboxMap == null) {
            return;
        }
        for (String layerId : RADAR_LAYER_IDS) {
            Layer layer = mapboxMap.getLayer(layerId);
            if (layer != null) {
                layer.setProperties(PropertyFactory.visibility("visible"));
            }
        }
    }

    private void showRadarNormal() {
    }

    /**
     * Shows the radar timeout tip once per view, with shorter text on low-end devices, reports the
     * event, and hides the tip again after 5 seconds.
     */
    private void showTimeoutTip() {
        if (!timeoutTipShown) {
            timeoutTipShown = true;
            View timeoutView = findViewById(R.id.radar_timeout_tip);
            // Low-end devices get their own message in the same tip view.
            if (DeviceTool.isLowEndDevice()) {
                TextView text = (TextView) timeoutView.findViewById(R.id.radar_tip_text);
                text.setText(R.string.radar_timeout_small_device);
            }
            timeoutView.setVisibility(View.VISIBLE);
            EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_MAP_LACKTOAST);
            //雷达超时提示5秒后消失
            new Handler().postDelayed(() -> timeoutView.setVisibility(View.GONE), 5000);
        }
    }

    private void switchMapMode(MapMode mapMode) {

    }

    @Override
    public void showFeedMarker(ShortFeedResp data) {

    }

    @Override
    public void loadSnowDataSuccess(SnowDetailResp detail, boolean showSnowLocation) {

    }
    /**
     * Base-style layer ids for expressways, national highways, railways and provincial highways,
     * each with its case and link variants; showRadarLayers makes them visible once the map has
     * loaded.
     */
    private static final String[] RADAR_LAYER_IDS = new String[]{"china-road-expswy",//高速
            "china-road-expswy-case",
            "china-road-expswy_link",
            "china-road-expswy_link-case",
            "china-road-nat_highway",//国道
            "china-road-nat_highway-case",
            "china-road-nat_highway_link",
            "china-road-nat_highway_link-case",
            "china-railway_rail-dash-line",//轨道交通
            "china-railway_rail-fill-line",
            "china-railway_rail-case",
            "china-road-prov_highway",//省道
            "china-road-prov_highway-case",
            "china-road-prov_highway_link",
            "china-road-prov_highway_link-case",
    };

    public static final int NO_SINGLE_IMAGE = 1;

    /**
     * Parses tile JSON in doInBackground into a TileSet, the first vector layer name, sorted frame
     * indexes, sorted time strings and a maximum value. onPostExecute then copies them onto the
     * outer view and installs the layer. Its fields shadow the outer ones on purpose so the parse
     * does not touch view state before onPostExecute.
     */
    private class ProcessTileTask extends MJAsyncTask<Void, Void, Void> {
        private String tileJsonText;
        private String tileUrlBase;
        private String layerId;
        private int frameCount;
        private String[] timeStrs;
        private TileSet tileSet;
        private int maxValue;

        ProcessTileTask(String json, String urlBase) {
            super(ThreadPriority.REAL_TIME);
            tileJsonText = json;
            tileUrlBase = urlBase;
        }

        /**
         * Splits a comma-separated list into floats. A string without a comma yields an empty
         * array, so a single number is treated as missing, and a non-numeric item throws
         * NumberFormatException to the caller.
         */
        private float[] parseFloatList(String s) {
            float[] result = new float[0];
            if (!TextUtils.isEmpty(s) && s.contains(",")) {
                String[] strs = s.split(",");
                result = new float[strs.length];
                for (int i = 0; i < strs.length; i++) {
                    result[i] = Float.parseFloat(strs[i]);
                }
            }
            return result;
        }

        /**
         * Any failure is logged and leaves the fields set so far; onPostExecute still runs with
         * whatever was parsed.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            if (!TextUtils.isEmpty(tileUrlBase) && !TextUtils.isEmpty(tileJsonText)) {
                try {
                    // Adds the {z}/{x}/{y}.pbf tile pattern with exactly one slash: "base" and
                    // "base/" both become "base/{z}/{x}/{y}.pbf".
                    String urlTemplate = tileUrlBase.endsWith("/") ? tileUrlBase + "{z}/{x}/{y}.pbf" :
                            tileUrlBase + "/{z}/{x}/{y}.pbf";
                    // The TileSet is built before parsing, so it exists even if the metadata below
                    // cannot be read.
                    tileSet = new TileSet(tileJsonText, urlTemplate);
                    RadarVectorData.TileJson json = null;
                    RadarVectorData vectorData = null;
                    try {
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        // The response wraps a second JSON document as a string in its json field,
                        // so it is parsed twice.
                        vectorData = gson.fromJson(tileJsonText, RadarVectorData.class);
                        json = gson.fromJson(vectorData.json, RadarVectorData.TileJson.class);
                    } catch (Exception e) {
                        MJLogger.e("RadarMapViewContainerVi", e);
                    }
                    // Without both layers of metadata the rest is skipped, but the TileSet built
                    // above is kept.
                    if (vectorData == null || json == null) {
                        return null;
                    }
                    try {
                        // Zoom limits come as strings; a bad number is logged and skips the
                        // remaining zoom settings without ending the parse.
                        float maxZoom = Float.parseFloat(vectorData.maxzoom);
                        float minZoom = Float.parseFloat(vectorData.minzoom);
                        if (maxZoom >= 0 && maxZoom <= 25.5f) {
                            tileSet.setMaxZoom(maxZoom);
                        }
                        if (minZoom >= 0 && minZoom <= 25.5f) {
                            tileSet.setMinZoom(2);
                        }
                    } catch (NumberFormatException nfe) {
                        MJLogger.e("RadarMapViewContainerVi", nfe);
                    }
                    // The center needs at least two numbers; the pair is validated with the second
                    // element passed first before it is set.
                    float[] centerArray = parseFloatList(vectorData.center);
                    if (centerArray.length >= 2 && LocationUtil.isLatLanValid(centerArray[1], centerArray[0])) {
                        tileSet.setCenter(centerArray[0], centerArray[1]);
                    }
                    // Bounds need exactly four numbers, with elements 0 and 1 and elements 2 and 3
                    // each validated as a coordinate pair.
                    float[] boundsArray = parseFloatList(vectorData.bounds);
                    if (boundsArray.length == 4 && LocationUtil.isLatLanValid(boundsArray[1], boundsArray[0]) &&
                            LocationUtil.isLatLanValid(boundsArray[3], boundsArray[2])) {
                        tileSet.setBounds(boundsArray[0], boundsArray[1], boundsArray[2], boundsArray[3]);
                    }
                    // An empty layer id tells onPostExecute to generate fallback times instead of
                    // setting the source-layer name.
                    layerId = "";
                    if (json.vector_layers != null && !json.vector_layers.isEmpty()) {
                        layerId = json.vector_layers.get(0).id;
                    }
                    // Only the first layer's attribute statistics are read for frame indexes,
                    // times and the maximum value.
                    RadarVectorData.TileStats tileStats = json.tilestats;
                    if (tileStats != null && tileStats.layers != null && !tileStats.layers.isEmpty()) {
                        RadarVectorData.Layer layer = tileStats.layers.get(0);
                        if (layer != null && layer.attributes != null) {
                            for (int i = 0; i < layer.attributes.size(); i++) {
                                RadarVectorData.Attribute att = layer.attributes.get(i);
                                if (att != null && att.values != null) {
                                    // Each distinct idx value is one animation frame, so the count
                                    // of values becomes the frame count.
                                    if ("idx".equals(att.attribute)) {
                                        frameCount = att.values.size();
                                        indexValues = new int[frameCount];
                                        for (int n = 0; n < frameCount; n++) {
                                            // Gson reads untyped JSON numbers as Double, so each
                                            // value is cast before taking its int part.
                                            indexValues[n] = ((Double) att.values.get(n)).intValue();
                                        }
                                        // Sorted so the player receives frame indexes in ascending
                                        // order alongside the sorted times.
                                        Arrays.sort(indexValues);
                                    } else if ("time".equals(att.attribute)) {
                                        int timeCount = att.values.size();
                                        timeStrs = new String[timeCount];
                                        for (int n = 0; n < timeCount; n++) {
                                            timeStrs[n] = att.values.get(n).toString();
                                        }
                                        // Sorting strings puts times in chronological order only
                                        // while all of them share one fixed-width format.
                                        Arrays.sort(timeStrs);
                                    } else if ("value".equals(att.attribute)) {
                                        // The maximum is truncated to an int.
                                        maxValue = (int) att.max;
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable thro) {
                    // Throwable is caught so no parse error escapes the background thread.
                    MJLogger.e("RadarMapViewContainerVi", thro);
                }
            }
            return null;
        }

        /**
         * Frame indexes from the idx attribute, filled in doInBackground or generated in
         * onPostExecute, then passed to the player with the times.
         */
        private int[] indexValues;

        /**
         * Publishes the parse result: builds the vector source, sets the layer name or builds
         * fallback times, installs the layer, copies frame data to the view and sets the
         * first-load progress. Any exception is logged and the rest of the update is skipped.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A new source is built on every load; addRadarLayer swaps out the previous one.
                radarVectorSource = new VectorSource("SHORT_VECTOR_SOURCE", tileSet);
                // A non-empty name replaces the source layer; otherwise the previous name, if any,
                // stays in use.
                if (!TextUtils.isEmpty(layerId)) {
                    radarSourceLayer = layerId;
                } else {

                    // Without a vector layer, 40 frames are generated: times step back 6 minutes
                    // each from now, and every index is 0.
                    frameCount = 40;
                    timeStrs = new String[40];
                    indexValues = new int[40];
                    Calendar calendar = Calendar.getInstance();
                    String s1 = String.valueOf(calendar.get(Calendar.YEAR));
                    int month = calendar.get(Calendar.MONTH) + 1;
                    s1 += month < 10 ? "0" + month : month;
                    int day = calendar.get(Calendar.DATE);
                    s1 += day < 10 ? "0" + day : day;
                    // Each string is the date followed by the hour and minute, both zero-padded;
                    // at 14:05 the first three end in 1405, 1359 and 1353.
                    for (int i = 0; i < 40; i++) {
                        int min = calendar.get(Calendar.MINUTE);
                        int h = calendar.get(Calendar.HOUR_OF_DAY);
                        timeStrs[i] = s1 + (h < 10 ? "0" + h : h) + (min < 10 ? "0" + min : min);
                        calendar.add(Calendar.MINUTE, -6);
                    }
                }
                // Runs before the frame data is copied, so the layer starts on the frame currently
                // held in currentIdx.
                addRadarLayer();
                // Without idx values the count is 0; the view keeps its own, as updateFrame
                // takes it as a modulus.
                if (frameCount > 0) {
                    RadarMapViewContainerView.this.frameCount = frameCount;
                }
                // Times and the maximum are copied even when the parse left them empty.
                RadarMapViewContainerView.this.timeStrs = timeStrs;
                RadarMapViewContainerView.this.maxValue = maxValue;
                // Player updates happen only after setFragment has found a parent fragment.
                if (playerViewModel != null) {
                    playerViewModel.setPlayerTimeStrs(timeStrs, indexValues);
                    MJLogger.d("syf", "setmTimeStrs,");
                    // With the map-change listener registered, the reset is also marked for
                    // onMapChanged to finish once the map signals it has loaded.
                    if (mapListenerAdded) {
                        needsProgressReset = true;
                        if (firstTileLoad) {
                            playerViewModel.setProgress(1, true);
                        }
                    } else if (firstTileLoad) {
                        playerViewModel.setProgress(1, false);
                    }
                }
                // Cleared only when no exception was thrown, so a failed first load still counts
                // as the first.
                firstTileLoad = false;
            } catch (Exception e) {
                // A failure here leaves the previous source and frame data on the view.
                MJLogger.e("RadarMapViewContainerVi", e);
            }
        }
    }

}
