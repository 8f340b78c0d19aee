/*
 * Shows one typhoon summary card with a small static Mapbox map. onCreate reads the typhoon
 * detail, page index and page count from the fragment arguments. onCreateView inflates the card,
 * or closes the host activity if Mapbox has no access token. Once the map is ready it draws fixed
 * reference lines, fills in the texts, places the user marker and either a wind-circle image or a
 * typhoon icon, then fits the camera around the typhoon and the user. Taps on the map area or the
 * location button open TyphoonMapDetailActivity, but only when the device is online.
 */
package com.dradenix.mjweather.typhoon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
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
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MapboxLoader;
import com.dradenix.http.show.TyphoonDetailInfo;
import com.dradenix.http.show.WindCircle;
import com.dradenix.mjweather.typhoon.presenter.TyphoonDetailPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TyphoonTopCardFragment extends Fragment implements OnMapReadyCallback,
        TyphoonDetailPresenter.TyphoonDetailCallBack {
    private static final String TAG = "TyphoonTopCardFragment";
    /**
     * Read from the "info" argument; it stays null when there are no arguments, and then
     * onMapReady skips both binding and camera fitting.
     */
    private TyphoonDetailInfo typhoonDetail;
    /**
     * Both stay at -1 without arguments; onCreateView uses them only to pick margins for the last
     * card.
     */
    private int index = -1;
    private int size = -1;
    private ChinaMapView mapView;
    private View mapMaskView;
    /**
     * Null until onMapReady assigns it, which is why addMarkerToMap checks it before use.
     */
    private MapboxMap mapboxMap;
    private TyphoonDetailPresenter presenter;
    private TextView titleView;
    private TextView alertView;
    private TextView alertContentView;
    private TextView cityNameView;
    private TextView publishTimeView;
    private RelativeLayout mapParentLayout;
    private ImageView locationButton;
    /**
     * Vertices of the solid gray polyline in drawTrackLines, joined in declaration order.
     */
    public static final LatLng FIRST_24 = new LatLng(0.0F, 105.0F);
    public static final LatLng SECOND_24 = new LatLng(4.5F, 113.0F);
    public static final LatLng THIRD_24 = new LatLng(11.0F, 119.0F);
    public static final LatLng FOUR_24 = new LatLng(18.0F, 119.0F);
    public static final LatLng FIFTH_24 = new LatLng(22.0F, 127.0F);
    public static final LatLng SIXTH_24 = new LatLng(34.0F, 127.0F);

    /**
     * Vertices of the dashed line; FIRST_48 equals FIRST_24, so both lines start at latitude 0,
     * longitude 105.
     */
    public static final LatLng FIRST_48 = new LatLng(0.0F, 105.0F);
    public static final LatLng SECOND_48 = new LatLng(0.0F, 120.0F);
    public static final LatLng THIRD_48 = new LatLng(15.0F, 132.0F);
    public static final LatLng FOURTH_48 = new LatLng(34.0F, 132.0F);

    /**
     * Quad of the wind-circle image most recently added; drawWindCircle compares new quads against
     * it so it can swap only the bitmap.
     */
    private LatLngQuad lastWindQuad;

    private void initEvent() {
        // drawTrackLines uses mapboxMap without a null check, so this must run only after
        // onMapReady has stored the map.
        drawTrackLines();
    }

    private void initView(View contentView) {
        if (contentView == null) {
            return;
        }
        cityNameView = contentView.findViewById(R.id.typhoon_city_name);
        titleView = contentView.findViewById(R.id.tv_typhoon_title);
        publishTimeView = contentView.findViewById(R.id.typhoon_publish_time);
        alertContentView = contentView.findViewById(R.id.typhoon_alert_content);
        alertView = contentView.findViewById(R.id.tv_typhoon_alert);
        mapView = contentView.findViewById(R.id.map_view);
        mapMaskView = contentView.findViewById(R.id.map_view_mask);
        // The mask covers the map until onMapReady hides it, so a blank map is not shown while it
        // loads.
        mapMaskView.setVisibility(View.VISIBLE);
        mapParentLayout = contentView.findViewById(R.id.typhoon_map_parent);
        locationButton = contentView.findViewById(R.id.iv_my_location);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
            size = bundle.getInt("size");
            typhoonDetail = (TyphoonDetailInfo) bundle.getSerializable("info");
        }
        // The presenter calls back into this fragment and also draws the wind-circle bitmap and
        // computes the offset coordinates.
        presenter = new TyphoonDetailPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = null;
        try {
            contentView = inflater.inflate(R.layout.layout_typhoon_top_info, container, false);
            // An empty token means Mapbox was never initialised; throwing here sends it down the
            // same path as an inflation failure.
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                throw new IllegalStateException("mapbox not initialized");
            }
        } catch (Throwable e) {
            MJLogger.e(TAG, e);
            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            // Mapbox is initialised again and the host activity finished; returning null leaves
            // this fragment with no view, so mapView stays null and the lifecycle forwards below
            // do nothing.
            MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            if (getActivity() != null) {
                getActivity().finish();
            }
            contentView = null;
        }
        if (contentView == null) {
            return null;
        }
        RelativeLayout typhoon_card = contentView.findViewById(R.id.rl_typhoon_card);
        // A lone card or the last card gets 10dp on every side; for example size 3 and index 2
        // qualify, while the defaults of -1 and -1 do not, since -1 is not -2.
        if (size == 1 || index == size - 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) typhoon_card.getLayoutParams();
            layoutParams.setMargins(DeviceTool.dp2px(10), DeviceTool.dp2px(10), DeviceTool.dp2px(10), DeviceTool.dp2px(10));
            typhoon_card.setLayoutParams(layoutParams);
        }
        initView(contentView);
        // Binding waits for onMapReady because markers, layers and the camera all need a
        // MapboxMap.
        mapView.getMapAsync(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            // The map view is destroyed together with the fragment's view, not the fragment
            // itself, so each new view gets a fresh map.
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

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        // Once the map is ready the mask is no longer needed.
        mapMaskView.setVisibility(View.GONE);
        this.mapboxMap = mapboxMap;
        this.mapboxMap.setMaxZoomPreference(16);

        UiSettings uiSettings = this.mapboxMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        // Every gesture is off, so the map cannot be panned or zoomed; taps reach
        // mapParentLayout's click listener instead.
        uiSettings.setAllGesturesEnabled(false);

        initEvent();

        // Runs after the reference lines are drawn. With a null detail it returns without adding
        // markers or the wind circle.
        bindDetail(typhoonDetail);


        if (typhoonDetail != null) {
            if (this.mapboxMap != null) {

                LatLng typhoonLatlng = new LatLng(typhoonDetail.typhoon_latitude, typhoonDetail.typhoon_longitude);
                LatLng centerLatlng = new LatLng(typhoonDetail.user_latitude, typhoonDetail.user_longitude);

                // The bounds hold both the typhoon and the user; for example a typhoon at (20,
                // 125) and a user at (30, 120) give latitude 20–30 and longitude 120–125, framed
                // with 15dp padding.
                LatLngBounds latlngBounds = new LatLngBounds.Builder()
                        .include(typhoonLatlng)
                        .include(centerLatlng)
                        .build();
                this.mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, DeviceTool.dp2px(15)));
            }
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
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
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


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mapView != null) {
            // The map view gets onCreate here because mapView is only assigned in onCreateView; it
            // is null if inflation failed.
            mapView.onCreate(savedInstanceState);
        }

    }


    private void bindDetail(final TyphoonDetailInfo detail) {
        if (detail == null) {
            return;
        }
        String title = detail.typhoon_name;
        long time = detail.update_time;
        String alertContent = detail.typhoon_desc;
        String alertText = detail.typhoo_oper_desc;

        // An empty field leaves the view's layout text in place rather than blanking it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(alertContent)) {
            alertContentView.setText(alertContent);
        }

        if (!TextUtils.isEmpty(alertText)) {
            alertView.setText(alertText);
        }

        // Times are shown as month and day plus 24-hour time in the app's locale. The time zone
        // comes from the current area's weather; without weather it stays the device default.
        SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm", AppDelegate.getAppContext().getResources().getConfiguration().locale);
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if (null != weather && null != weather.mDetail) {
            format.setTimeZone(weather.mDetail.getTimeZone());
            String cityName = weather.mDetail.mCityName;
            if (!TextUtils.isEmpty(cityName)) {
                cityNameView.setText(cityName);
                if (weather.isLocation()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.typhoon_location_icon);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its own minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    cityNameView.setCompoundDrawables(drawable, null, null, null);
                    cityNameView.setCompoundDrawablePadding(DeviceTool.dp2px(5));
                }
            }
        }

        // Pads update_time to 13 digits by multiplying by 10 once per missing digit; 1600000000
        // has 10 digits, so the loop runs 3 times and gives 1600000000000 milliseconds. A time of
        // 0 stays 0.
        if (String.valueOf(time).length() < 13) {
            int len = 13 - String.valueOf(time).length();
            while (--len >= 0)
                time = time * 10;
        }
        String publishTime = format.format(new Date(time));
        if (!TextUtils.isEmpty(publishTime)) {
            publishTimeView.setText(publishTime);
        }

        LatLng typhoonLatlng = new LatLng(detail.typhoon_latitude, detail.typhoon_longitude);
        LatLng userLatlng = new LatLng(detail.user_latitude, detail.user_longitude);
        MarkerOptions userLocationMarker = new MarkerOptions()
                .position(userLatlng)
                .icon(IconFactory.getInstance(getActivity()).fromResource(R.drawable.typhoon_user_location));
        // The user marker is always attempted; addMarkerToMap ignores it if the map is not ready.
        addMarkerToMap(mapboxMap, userLocationMarker);

        List<WindCircle> windCircleList = detail.wind_circle_list;
        if (windCircleList != null && !windCircleList.isEmpty()) {
            // The bitmap is drawn from the whole wind-circle list, but only the first circle's
            // pixel geometry places it on the map. With no circles, a plain typhoon icon marks the
            // position instead.
            Bitmap bitmap = presenter.getCanvasBit(windCircleList);
            WindCircle circle = windCircleList.get(0);
            drawWindCircle(bitmap, circle, mapboxMap, typhoonLatlng);
        } else {
            MarkerOptions typhoonMarker = new MarkerOptions()
                    .position(typhoonLatlng)
                    .icon(IconFactory.getInstance(getActivity()).fromResource(R.drawable.typhoon_icon));
            addMarkerToMap(mapboxMap, typhoonMarker);
        }
        // Posted so the line count is read after the text has been laid out; descriptions under 4
        // lines shrink the map area to 180dp.
        alertContentView.post(new Runnable() {
            @Override
            public void run() {
                if (alertContentView.getLineCount() < 4) {
                    RelativeLayout.LayoutParams mapParent = (RelativeLayout.LayoutParams) mapParentLayout.getLayoutParams();
                    mapParent.height = DeviceTool.dp2px(180);
                    mapParentLayout.setLayoutParams(mapParent);
                }
            }
        });
        // The map area and the location button both open the same full map for this typhoon.
        mapParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTyphoonMap(detail.typhoon_num, detail.typhoon_name);
            }
        });
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTyphoonMap(detail.typhoon_num, detail.typhoon_name);
            }
        });
    }

    private void drawTrackLines() {
        // The solid line is a polyline annotation, while the dashed line below needs a style
        // layer, because only LineLayer supports lineDasharray.
        mapboxMap.addPolyline(new PolylineOptions().add(FIRST_24, SECOND_24, THIRD_24, FOUR_24, FIFTH_24, SIXTH_24).color(0xFF999999).width(1.0F));
        List<Point> hour48 = new ArrayList<>();
        // GeoJSON points take longitude first, so each LatLng is unpacked in reverse order.
        hour48.add(Point.fromLngLat(FIRST_48.getLongitude(), FIRST_48.getLatitude()));
        hour48.add(Point.fromLngLat(SECOND_48.getLongitude(), SECOND_48.getLatitude()));
        hour48.add(Point.fromLngLat(THIRD_48.getLongitude(), THIRD_48.getLatitude()));
        hour48.add(Point.fromLngLat(FOURTH_48.getLongitude(), FOURTH_48.getLatitude()));
        // The source and layer ids are fixed, so this is meant to run once per map, which
        // onMapReady does.
        GeoJsonSource hour48Source = new GeoJsonSource("geojson-hour48-line-source", LineString.fromLngLats(hour48));
        mapboxMap.addSource(hour48Source);
        LineLayer hour48Layer = new LineLayer("hour48-line-layer", "geojson-hour48-line-source");
        hour48Layer.withProperties(PropertyFactory.lineDasharray(new Float[]{2F, 2F}), PropertyFactory.lineColor(0xFF999999), PropertyFactory.lineWidth(1.0F));
        mapboxMap.addLayer(hour48Layer);
    }

    /**
     * The presenter's live-data callbacks do nothing here; the card binds only from the argument
     * data.
     */
    @Override
    public void loadTyphoonLiveSuccess() {
    }

    @Override
    public void loadTyphoonLiveFailed() {
    }

    private void openTyphoonMap(String typhoonNum, final String typhoonName) {
        // The click event is recorded before the connectivity check, so offline taps are counted
        // too.
        EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_MAP_CLICK, typhoonNum);
        boolean isConnected = DeviceTool.isConnected();
        if (isConnected) {
            Activity activity = getActivity();
            Intent startMapIntent = new Intent(activity, TyphoonMapDetailActivity.class);
            startMapIntent.putExtra("typhoonNum", typhoonNum);
            startMapIntent.putExtra("typhoonName", typhoonName);
            // The full map receives the typhoon number and name as extras under "typhoonNum" and
            // "typhoonName".
            activity.startActivity(startMapIntent);
        } else {
            // The application context shows the toast, so it does not depend on the activity's
            // state.
            PatchedToast.makeText(AppDelegate.getAppContext(), getString(R.string.network_connect_fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void addMarkerToMap(MapboxMap mapboxMap, MarkerOptions options) {
        if (mapboxMap == null)
            return;
        mapboxMap.addMarker(options);
    }

    private void drawWindCircle(final Bitmap bitmap, WindCircle windCircle, MapboxMap mapboxMap, LatLng latLng) {
        if (bitmap == null) {
            return;
        }

        // Pixel geometry of the first circle: centre position and overall bitmap size.
        MJLogger.i(TAG, "windCircle centerY:" + windCircle.getCenterY() + ", centerX:" + windCircle.getCenterX() + ", height:" + windCircle.getHeight() + ", width:" + windCircle.getWidth());

        // Each edge is projected from the typhoon position by its pixel distance from the centre,
        // using angles 0, 180, 270 and 90 for top, bottom, left and right. For example, width 200
        // and centerX 80 give 80 to the left and 120 to the right.
        LatLng topLatLng = presenter.getLatlng(windCircle.getCenterY(), latLng, 0);
        LatLng bottomLatLng = presenter.getLatlng(windCircle.getHeight() - windCircle.getCenterY(), latLng, 180);
        LatLng leftLatLng = presenter.getLatlng(windCircle.getCenterX(), latLng, 270);
        LatLng rightLatLng = presenter.getLatlng(windCircle.getWidth() - windCircle.getCenterX(), latLng, 90);

        MJLogger.i(TAG, "Center:" + latLng.getLatitude() + ":" + latLng.getLongitude() + ",Top:" + topLatLng.getLatitude() + ":" + topLatLng.getLongitude() + ",Bottom:" + bottomLatLng.getLatitude() + ":" + bottomLatLng.getLongitude() +
                ",Left:" + leftLatLng.getLatitude() + ":" + leftLatLng.getLongitude() + ",Right:" + rightLatLng.getLatitude() + ":" + rightLatLng.getLongitude());

        // Corners go in the order top-left, top-right, bottom-right, bottom-left, built from the
        // top and bottom latitudes and the left and right longitudes, so the image stays
        // axis-aligned.
        LatLngQuad quad = new LatLngQuad(
                new LatLng(topLatLng.getLatitude(), leftLatLng.getLongitude()),
                new LatLng(topLatLng.getLatitude(), rightLatLng.getLongitude()),
                new LatLng(bottomLatLng.getLatitude(), rightLatLng.getLongitude()),
                new LatLng(bottomLatLng.getLatitude(), leftLatLng.getLongitude())
        );
        // If the footprint is unchanged and both the source and layer still exist, only the bitmap
        // is replaced, which avoids rebuilding style objects.
        if (isSameQuad(quad, lastWindQuad) &&
                mapboxMap.getSource("typhoon_card_wind_circle_source") != null && mapboxMap.getLayer("typhoon_card_wind_circle_layer") != null) {
            ImageSource source = (ImageSource) mapboxMap.getSource("typhoon_card_wind_circle_source");
            source.setImage(bitmap);
        } else {
            lastWindQuad = quad;
            /*添加风圈*/
            Layer layer = mapboxMap.getLayer("typhoon_card_wind_circle_layer");
            if (layer != null) {
                mapboxMap.removeLayer(layer);
            }
            Source windCircleSource = mapboxMap.getSource("typhoon_card_wind_circle_source");
            if (windCircleSource != null) {
                mapboxMap.removeSource(windCircleSource);
            }
            ImageSource newWindCirlceSource = new ImageSource("typhoon_card_wind_circle_source", quad, bitmap);
            mapboxMap.addSource(newWindCirlceSource);
            RasterLayer rasterLayer = new RasterLayer("typhoon_card_wind_circle_layer", "typhoon_card_wind_circle_source");
            mapboxMap.addLayer(rasterLayer);
        }
    }

    /**
     * Compares only top-left and bottom-right; the quads built in drawWindCircle are axis-aligned,
     * so those two corners fix the other two. A null old quad returns false, so the first draw
     * always builds a new source and layer.
     */
    private boolean isSameQuad(LatLngQuad now, LatLngQuad old) {
        if (now != null && old != null && now.getTopLeft() != null && old.getTopLeft() != null
                && now.getBottomRight() != null && old.getBottomRight() != null) {
            if (now.getTopLeft().equals(old.getTopLeft()) && now.getBottomRight().equals(old.getBottomRight())) {
                return true;
            }
        }
        return false;
    }

}
