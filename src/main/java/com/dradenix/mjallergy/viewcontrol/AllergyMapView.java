/*
 * Shows allergy areas on a Mapbox China map, with one marker per area whose icon depends on the
 * area's incident level. A presenter returns the areas and calls back into onSuccess or onFail.
 * Queries start in three ways: a city id when the map becomes ready, the city chosen in a
 * province/city wheel dialog, or the camera target and zoom after the user pans. The host must
 * call onCreatedView and onBindViewData before the map becomes ready, because the ready callback
 * uses the mask view, presenter, city id and history location they set. It must also forward each
 * lifecycle call to the onMap* methods. The markers map, selectedMarker, skipCameraIdle and
 * lastQueriedPosition are shared by the query results, camera callbacks and click listeners.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.areamanagement.db.LocalCityDBHelper.CityInfo;
import com.dradenix.base.MapboxTool;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.http.allergy.bean.AllergyAreaQueryBean;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjallergy.AllergyHelper;
import com.dradenix.mjallergy.MJAllergyMainActivity;
import com.dradenix.mjallergy.presenter.MapViewPresenter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tipview.MJTipView;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.webview.pickcity.CityWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import pad.aqi.cnemc.com.mjallergymodule.R;

public class AllergyMapView extends MJViewControl<AllergyMainBean> implements View.OnClickListener, MapboxMap.OnCameraIdleListener,
		MapViewPresenter.MapCallback {

	private ChinaMapView mapView;

	private TextView currentDateView;

	private MapboxMap mapboxMap;

	/**
	 * Zoom used when centring on the stored location or on an auto-selected city. It is static, so
	 * every instance shares it.
	 */
	private static float defaultZoom = 7;

	private MapViewPresenter presenter;

	/**
	 * Markers keyed by position, so two areas with equal coordinates keep only the later marker in
	 * the map.
	 */
	private HashMap<LatLng,Marker> markers;

	/**
	 * Camera target of the last position query, so an idle camera at the same spot does not query
	 * again.
	 */
	private LatLng lastQueriedPosition = null;

	/**
	 * Latest camera zoom, recorded at each camera idle, so centring on a tapped marker keeps the
	 * current zoom.
	 */
	private double zoom;

	/**
	 * Marker whose info window is open; it is kept on the map through result refreshes and cleared
	 * by a tap on empty map.
	 */
	private Marker selectedMarker = null;

	/**
	 * Set once the map is destroyed; the picker's wheel listeners check it and do nothing after
	 * that.
	 */
	private boolean destroyed = false;

	/**
	 * Starts true, so camera movement during the initial query does not trigger a position query.
	 * Opening the city picker sets it again. The next camera idle and any map tap clear it.
	 */
	private boolean skipCameraIdle = true;

	private LocalCityDBHelper cityDbHelper;

	private CityInfo selectedCity;

	/**
	 * City id sent to the presenter. It starts from the activity's static field and is replaced by
	 * the picker's choice.
	 */
	private long cityId = 0;

	private View maskView;

	private MJLocation historyLocation;

	/**
	 * Hides the mask and stores the map once it is ready. It then disables rotation and tilt,
	 * registers listeners, and issues the first query.
	 */
	public void onMapCreate(Bundle savedInstanceState) {
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(MapboxMap mapboxMap) {
				maskView.setVisibility(View.GONE);
				AllergyMapView.this.mapboxMap = mapboxMap;
				setMapUI(mapboxMap.getUiSettings());
				setupMapListeners();
				//显示定位的marker
				locateAndQuery();
			}
		});
	}

	public void onMapStart() {
		mapView.onStart();
	}

	public void onMapResume() {
		mapView.onResume();
	}

	public void onMapPause() {
		mapView.onPause();
	}

	public void onMapStop() {
		mapView.onStop();
	}

	public void onMapSaveInstanceState(Bundle savedInstanceState) {
		mapView.onSaveInstanceState(savedInstanceState);
	}

	public void onMapLowMemory() {
		mapView.onLowMemory();
	}

	/**
	 * Sets the flag that stops the picker's wheel listeners from touching state after the map is
	 * gone.
	 */
	public void onMapDestroy() {
		mapView.onDestroy();
		destroyed = true;
	}


	private void setMapUI(UiSettings uiSettings) {
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setTiltGesturesEnabled(false);

	}

	public AllergyMapView(Context context) {
		super(context);
		this.markers = new HashMap<>(100);
	}

	@Override
	protected int getResLayoutId() {
		return R.layout.view_allergy_map;
	}

	@Override
	protected void onCreatedView(View view) {
		mapView = (ChinaMapView) view.findViewById(R.id.allergy_map);
		TextView chooseCityView = (TextView) view.findViewById(R.id.tv_choose_city);
		currentDateView = (TextView) view.findViewById(R.id.tv_current_date);
		maskView = view.findViewById(R.id.map_view_mask);
		maskView.setVisibility(View.VISIBLE);
		chooseCityView.setOnClickListener(this);
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onBindViewData(AllergyMainBean bean) {


		cityId = MJAllergyMainActivity.mCityId;
		// The last stored location from the AMAP source, or null. When present, the map centres on
		// it and draws the user marker there.
		historyLocation = HistoryLocationHelper
				.getHistoryLocation(getContext(), MJLocationSource.AMAP_LOCATION);
		// The presenter is created here, and both the map-ready path and camera idle call it, so
		// binding has to happen before those.
		presenter = new MapViewPresenter(this);
		//月份比实际小1
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		// Only the day is zero-padded, so 5 March shows as "3月05日".
		currentDateView.setText(String.format("%s月%s日", month + "", date < 10 ? "0" + date : date + ""));
	}

	@Override
	public void onFail() {
		ToastTool.showToast(R.string.choose_city_failed);
	}

	/**
	 * Replaces the area markers with the new result. The selected marker is moved and its camera
	 * centred only when index is 0 and an area's city_id equals cityId.
	 */
	@Override
	public void onSuccess(AllergyAreaQueryBean bean, int index) {
		List<AllergyAreaQueryBean.AllergyAreas> citySet = bean.citys;
		// An empty or missing list only shows a tip; the markers already on the map stay as they
		// are.
		if (citySet == null || citySet.size() <= 0) {
			new MJTipView.Builder(AppDelegate.getAppContext())
					.message("暂无数据")
					.showMode(MJTipView.TipMode.FAIL)
					.show();
			return;
		}
		// Every marker is removed except the selected one, which stays on the map so its info
		// window stays open. After clear() it is put back into markers.
		if (!markers.isEmpty()) {
			for (LatLng latLng : markers.keySet()) {
				Marker marker = markers.get(latLng);
				if (selectedMarker != null && selectedMarker.equals(marker)) {
					continue;
				}
				if (marker != null) {
					marker.remove();
				}
			}
			markers.clear();
			if (selectedMarker != null) {
				markers.put(selectedMarker.getPosition(), selectedMarker);
			}
		}
		// Before the map is ready no markers are added, but the old ones were already cleared
		// above.
		if (mapboxMap != null) {
			for (AllergyAreaQueryBean.AllergyAreas allergyModel : citySet) {
				// Icon resource chosen by AllergyHelper from the area's incident level; a bitmap
				// is decoded for every area.
				final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AllergyHelper.getMapDrawble(allergyModel.incident));
				LatLng latLng = new LatLng(allergyModel.lat, allergyModel.lon);
				Marker marker = mapboxMap.addMarker(new MarkerOptions()
						.position(latLng)
						.title(allergyModel.city_name)
						.icon(IconFactory.getInstance(getContext()).fromBitmap(
								bitmap)));
				markers.put(latLng, marker);
				// If several areas match cityId, the last one becomes the selected marker.
				if (index == 0 && cityId == allergyModel.city_id) {//自动定位处理
					selectedMarker = marker;
					moveCamera(new LatLng(allergyModel.lat, allergyModel.lon), defaultZoom);
					mapboxMap.selectMarker(marker);
				}
			}
		}
		// A new marker at the selected marker's position is removed, so the selected one stays
		// tracked.
		if (selectedMarker != null) {
			Marker duplicate = markers.put(selectedMarker.getPosition(), selectedMarker);
			// Compared by reference, so the kept selected marker itself is never removed.
			if (duplicate != null && duplicate != selectedMarker) {
				duplicate.remove();
			}
		}
	}

	@Override
	public void onCameraIdle() {
		// Camera events can arrive before the map reference is stored; nothing is recorded then.
		if (mapboxMap == null) {
			return;
		}
		CameraPosition cameraPosition = mapboxMap.getCameraPosition();
		zoom = cameraPosition.zoom;
		final LatLng pos = cameraPosition.target;
		if (shouldQueryAt(pos)) {
			// The Mapbox zoom is converted before the query; for example zoom 7 gives 7 / 25.5 *
			// 16 + 3 ≈ 7.39, sent as 7.
			presenter.getAllergyAreas(pos.getLongitude(),pos.getLatitude(),(int) toZoomLevel(cameraPosition.zoom));
			lastQueriedPosition = pos;
		}
		// Cleared after the check, so a skip set by the picker blocks only one idle.
		skipCameraIdle = false;
	}

	/**
	 * Only the choose-city label registers this listener, so every click opens the picker.
	 */
	@Override
	public void onClick(View v) {
		EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_CITY_SELECT_CLICK);
		showCityPicker();
	}

	/**
	 * Only warns with a toast; callers carry on whether or not a connection exists.
	 */
	private void checkNetwork() {
		if (!DeviceTool.isConnected()) {
			ToastTool.showToast(R.string.network_unaviable);
		}
	}

	private void showCityPicker() {
		// Blocks the position query at the next camera idle, so the camera move that follows a
		// picked city does not query by position as well.
		skipCameraIdle = true;
		// A new database helper is opened for each dialog and closed in the dismiss listener
		// below.
		cityDbHelper = new LocalCityDBHelper(getContext());
		MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(getContext());
		final View pickerView = LayoutInflater.from(getContext()).
				inflate(R.layout.dialog_map_pick_city, null);
		TextView cancel = (TextView) pickerView.findViewById(R.id.choose_city_cancel);
		TextView ok = (TextView) pickerView.findViewById(R.id.choose_city_ok);
		final WheelView pickProvince = (WheelView) pickerView.findViewById(R.id.pick_province);
		final WheelView pickCity = (WheelView) pickerView.findViewById(R.id.pick_city);
		//城市区域选择
		//字体大小
		pickProvince.setCenterTextSize(16);
		pickCity.setCenterTextSize(16);
		pickProvince.setOuterTextSize(14);
		pickCity.setOuterTextSize(14);
		// Parent record passed to queryProvince to list the top-level provinces.
		final CityInfo baseCity = new CityInfo();
		baseCity.cityId = -1;
		baseCity.cityName = "";
		baseCity.internal_id = 0;
		//省级
		final ArrayList<CityInfo> provinces = cityDbHelper.queryProvince(baseCity);
		pickProvince.setAdapter(new CityWheelAdapter(provinces));
		// The first city list is the unfiltered list for the first province, and its first entry
		// is the default choice.
		final ArrayList<CityInfo> citys = cityDbHelper.queryCity(provinces.get(0));
		// Held in a one-element array so the anonymous listeners can swap the adapter that the
		// city listener reads from.
		final CityWheelAdapter[] adapters = {new CityWheelAdapter(citys)};
		pickCity.setAdapter(adapters[0]);
		if (!citys.isEmpty()) {
			selectedCity = citys.get(0);
		}
		pickProvince.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				//已销毁则不再处理
				if (destroyed) {
					return;
				}
				// On a province change the city wheel resets to 0, and selectedCity moves to the
				// first listed city.
				pickCity.setCurrentItem(0);
				CityInfo cityInfo = provinces.get(index);
				ArrayList<CityInfo> citys = cityDbHelper.queryCity(cityInfo);
				// After a province change, only cities with at least one area in the database are
				// offered.
				ArrayList<CityInfo> citysWithArea = new ArrayList<>();
				for (CityInfo city : citys) {
					if (cityDbHelper.queryArea(city).size() > 0) {
						citysWithArea.add(city);
					}
				}
				adapters[0] = new CityWheelAdapter(citysWithArea);
				pickCity.setAdapter(adapters[0]);
				if (!citysWithArea.isEmpty()) {
					selectedCity = citysWithArea.get(0);
				}
			}
		});
		pickCity.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				//已销毁则不再处理
				if (destroyed) {
					return;
				}
				//获取city结果
				selectedCity = adapters[0].getItem(index);
			}
		});

		final MJDialog dialog = builder.customView(pickerView).build();
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//防止选择省级直接确定状态错误
				ArrayList<CityInfo> areas = cityDbHelper.queryArea(selectedCity);
				if (areas != null && areas.size() > 0) {
					CityInfo areaFirstItem = areas.get(0);
					//当前点击确定按钮针对的是默认area，选择正确的area
					if (selectedCity.cityName.equals(areaFirstItem.cityName)) {
						selectedCity = areaFirstItem;
					} else {
						for (CityInfo area : areas) {
							if (area.cityName.equals(selectedCity.cityName)) {
								selectedCity = area;
							}
						}
					}
				}

				if (selectedCity != null) {
					// A non-zero internal_id wins; for example internal_id 0 with cityId 101 gives
					// 101.
					cityId = selectedCity.internal_id != 0 ? selectedCity.internal_id : selectedCity.cityId;
				}
				if (DeviceTool.isConnected()) {
					presenter.getAllergyAreas(cityId);
				}else{
					ToastTool.showToast(R.string.no_network);
				}
			}
		});
		// Runs for both cancel and OK, so the helper is closed however the dialog ends.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (cityDbHelper != null) {
					cityDbHelper.close();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Centres the camera and draws the user marker only when a stored location exists. The city-id
	 * query is issued either way.
	 */
	private void locateAndQuery() {
		if (historyLocation != null) {
			LatLng latLng = new LatLng(historyLocation.getLatitude(), historyLocation.getLongitude());
			moveCamera(latLng, defaultZoom);
			showUserLocationMarker(latLng);
		}
		presenter.getAllergyAreas(cityId);
	}

	/**
	 * For example, after a query at (30, 120) with skipping off, an idle at (30, 120) returns
	 * false and an idle at (31, 120) returns true.
	 */
	private boolean shouldQueryAt(LatLng pos) {
		return !skipCameraIdle && (lastQueriedPosition == null || !lastQueriedPosition.equals(pos));
	}

	private void setupMapListeners() {
		if (mapboxMap == null) {
			return;
		}
		mapboxMap.addOnCameraIdleListener(this);
		mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(@NonNull Marker marker) {
				selectedMarker = marker;
				moveCamera(marker.getPosition(), zoom);
				// Returning false leaves Mapbox's default handling in place, which selects the
				// marker and opens its info window.
				return false;
			}
		});
		mapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
			@Override
			public void onMapClick(@NonNull LatLng point) {
				// A tap on the map turns position queries back on and closes any open info window.
				skipCameraIdle = false;
				if (selectedMarker != null) {
					mapboxMap.deselectMarker(selectedMarker);
					selectedMarker = null;
				}
			}
		});
		mapboxMap.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(@NonNull Marker marker) {
				// A new view is inflated for every info window request.
				View infoWindowView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_allergy_map_marker, null);
				fillInfoWindow(marker,infoWindowView);
				return infoWindowView;
			}
		});
	}

	/**
	 * Draws the user-location symbol as a GeoJSON layer. While the layer exists, later calls leave
	 * it at its old position.
	 */
	private void showUserLocationMarker(LatLng position) {
		if (mapboxMap == null) {
			return;
		}
		checkNetwork();
		final String layerName = "UserLocationMarkerLayer";
		final String imageName = "UserClickLastMarkerImg";
		final String sourceName = "UserClickLastMarkerSource";
		if (mapboxMap.getLayer(layerName) == null) {
			final Bitmap lastMarker = mapboxMap.getImage(imageName);
			if (lastMarker == null) {
				final Bitmap timeMarkerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.short_time_map_myposition);
				// The image is registered only for a decodable, non-empty, unrecycled bitmap. The
				// layer is still added if this check fails.
				if (timeMarkerBitmap != null && timeMarkerBitmap.getHeight() > 0 && timeMarkerBitmap.getWidth() > 0 && !timeMarkerBitmap.isRecycled()) {
					mapboxMap.addImage(imageName, timeMarkerBitmap);
				}
			}
			FeatureCollection lastLocationCollection = FeatureCollection.fromFeatures(
					new Feature[]{Feature.fromGeometry(Point.fromLngLat(
							position.getLongitude(),
							position.getLatitude()), buildTitleJson("UserClickLastMarker"))});
			// Any old source with this name is removed first, so adding the new one does not
			// clash.
			if (mapboxMap.getSource(sourceName) != null) {
				MapboxTool.removeSource(mapboxMap, sourceName);
			}
			GeoJsonSource lastMarkerSource = new GeoJsonSource(sourceName, lastLocationCollection);
			mapboxMap.addSource(lastMarkerSource);
			SymbolLayer lastMarkerLayer = new SymbolLayer(layerName, sourceName);
			lastMarkerLayer.setSourceLayer(sourceName);
			lastMarkerLayer.withProperties(PropertyFactory.iconImage(imageName));
			mapboxMap.addLayer(lastMarkerLayer);
		}
	}

	private void fillInfoWindow(Marker marker, View infoWindowView) {
		TextView city = (TextView) infoWindowView.findViewById(R.id.tv_allergy_map_city);
		String title = marker.getTitle();

		//加载city信息
		if (!TextUtils.isEmpty(title)) {
			city.setText(title);
		}else{

			// Markers without a title show an info window with the city text hidden.
			city.setVisibility(View.GONE);
		}

	}

	/**
	 * Animates the camera and does nothing before the map is ready. The resulting camera idle may
	 * trigger a position query.
	 */
	private void moveCamera(LatLng latLng, double zoom) {
		if (mapboxMap == null) {
			return;
		}
		final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
		mapboxMap.easeCamera(update);
	}

	private JsonObject buildTitleJson(String value) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.add("title", new JsonPrimitive(value));
		return jsonObject;
	}

	/**
	 * Example: zoom 12.75 gives 12.75 / 25.5 = 0.5, times 16 = 8, plus 3 = 11.
	 */
	private double toZoomLevel(double zoom) {
		return zoom / 25.5 * 16 + 3;
	}
}
