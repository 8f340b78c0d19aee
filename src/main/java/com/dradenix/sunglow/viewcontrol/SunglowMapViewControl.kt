/*
 * Shows a Mapbox China map inside a view control bound to a GlowPageBean, centred on a resolved
 * user point and overlaid with a remote image stretched across the page's four-corner boundary.
 * onBindViewData stores the bean and area and resolves myLocation, then initMap waits for the
 * MapboxMap before setting zoom limits, gestures, listeners, camera, location marker and overlay.
 * The host must forward its lifecycle through the onMap methods to the ChinaMapView. For sharing,
 * logo and attribution are hidden, the map is snapshotted, and the control's own view is drawn
 * over the snapshot.
 */
package com.dradenix.sunglow.viewcontrol

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngQuad
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.UiSettings
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.RasterLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.ImageSource
import com.dradenix.CatchParentEventView
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.sunglow.GlowPageBean
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.location.util.LocationUtil
import com.dradenix.router.MJRouter
import com.dradenix.share.ShareImageManager
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.sunglow.R
import com.dradenix.sunglow.SunglowMainActivity
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.viewcontrol.MJViewControl
import com.dradenix.weatherprovider.provider.WeatherProvider
import java.net.URL

/**
 * mapboxMap stays null until the getMapAsync callback in initMap runs, so every map call goes
 * through a safe call and does nothing before then.
 */
class SunglowMapViewControl(context: Context) : MJViewControl<GlowPageBean>(context) {

    private var mapboxMap: MapboxMap? = null

    /**
     * Fallback centre, used for the initial camera unless loadDataType is 2, for mapReset, and
     * when no weather data exists for the area.
     */
    private var defaultPoint = LatLng(37.19717716517642, 105.29488107010673)
    private var areaInfo: AreaInfo? = null
    private var myLocation: LatLng? = null
    private var mapView: ChinaMapView? = null
    /**
     * Guards the camera-idle and move listeners so a later bind, which reruns initMap and
     * addListener, does not register them a second time.
     */
    private var mapListenersAdded = false

    private var glowPageBean: GlowPageBean? = null

    /**
     * Matches the 1.7 minimum zoom preference set in initMap; locateZoom 10 is used whenever the
     * camera goes to the user's own location.
     */
    private val minZoom = 1.7f
    private val locateZoom = 10f
    /**
     * Passed to easeCamera as the animation length in milliseconds.
     */
    private val animationDuration = 300
    /**
     * Fixed ids let drawBoundaryOverlay find and remove the previous overlay before adding a new
     * one.
     */
    private val imageSourceId = "animated_image_source"
    private val imageLayerId = "animated_image_layer"

    private fun addListener() {
        // The my-location button exists only for an area that is the located one; for other areas
        // it is removed from layout with GONE.
        if (areaInfo?.isLocation == true) {
            getView().findViewById<ImageView>(R.id.ivMyLocation).visibility = View.VISIBLE
            getView().findViewById<ImageView>(R.id.ivMyLocation).setOnClickListener {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_LOCATION_CK)
                // With no cached position a fresh location request runs, and its success callback
                // caches the result for later clicks.
                if (myLocation == null) {
                    locatedMyLocation(locateZoom)
                } else {
                    easeCameraTo(myLocation!!, locateZoom.toDouble())
                }
            }
        } else {
            getView().findViewById<ImageView>(R.id.ivMyLocation).visibility = View.GONE
        }
        // takeIf yields null once listeners were added, so the safe call skips registering them
        // again.
        mapboxMap?.takeIf { !mapListenersAdded }?.addOnCameraIdleListener {
            if (mapboxMap == null) {
                return@addOnCameraIdleListener
            }
            val cameraPosition = mapboxMap?.cameraPosition
            if (cameraPosition?.target != null) {
                val centerPoint = cameraPosition.target
                // A latitude of exactly 0.0 is treated as no real centre and is ignored.
                if (centerPoint.latitude != 0.0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_MAP_CK, "1")
                    if (areaInfo == null || myLocation == null) {
                        return@addOnCameraIdleListener
                    }
                    if (areaInfo!!.isLocation) {
                        // The button is hidden (INVISIBLE, keeping its space) when both camera
                        // coordinates match myLocation per checkDoubleSame, and shown again once
                        // the map is panned away.
                        if (LocationUtil.checkDoubleSame(centerPoint.latitude, myLocation!!.latitude) && LocationUtil.checkDoubleSame(centerPoint.longitude, myLocation!!.longitude)) {
                            getView().findViewById<ImageView>(R.id.ivMyLocation).visibility = View.INVISIBLE
                        } else {
                            getView().findViewById<ImageView>(R.id.ivMyLocation).visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        mapboxMap?.takeIf { !mapListenersAdded }?.addOnMoveListener(object : MapboxMap.OnMoveListener {
            override fun onMoveBegin(detector: MoveGestureDetector) {}

            override fun onMove(detector: MoveGestureDetector) {}

            override fun onMoveEnd(detector: MoveGestureDetector) {}
        })
        // Becomes true only when a map was present, so a call made before the map is ready still
        // lets a later call register the listeners.
        mapListenersAdded = mapboxMap != null
        // Opens the full-screen map route with the bound bean; glowPageBean!! relies on
        // onBindViewData having run first.
        getView().findViewById<ImageView>(R.id.ivFullScreen).setOnClickListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_FULLSCREEN_CK)
            MJRouter.getInstance()
                    .build("rosyclouds/bigmap")
                    .withParcelable("glowPage", glowPageBean!!)
                    .start()
        }
    }

    /**
     * Each boundary entry is a "lat,lon" string, the first part becoming latitude and the second
     * longitude; entries 1, 0, 2 and 3 are taken as top-left, top-right, bottom-right and
     * bottom-left, so at least four entries are needed.
     */
    private fun drawBoundaryOverlay(bean: GlowPageBean) {
        val point1 = bean.boundary[0].split(",")
        val point2 = bean.boundary[1].split(",")
        val point3 = bean.boundary[2].split(",")
        val point4 = bean.boundary[3].split(",")
        val leftTop = LatLng(point2[0].toDouble(), point2[1].toDouble())
        val rightTop = LatLng(point1[0].toDouble(), point1[1].toDouble())
        val leftBottom = LatLng(point4[0].toDouble(), point4[1].toDouble())
        val rightBottom = LatLng(point3[0].toDouble(), point3[1].toDouble())
        // LatLngQuad takes its corners in the order top-left, top-right, bottom-right,
        // bottom-left.
        val latLngQuad = LatLngQuad(leftTop, rightTop, rightBottom, leftBottom)
        // The old layer is removed before its source because the layer refers to that source.
        val imageLayer = mapboxMap?.getLayer(imageLayerId)
        if (imageLayer != null) {
            mapboxMap?.removeLayer(imageLayer)
        }
        val imageSource = mapboxMap?.getSource(imageSourceId)
        if (imageSource != null) {
            mapboxMap?.removeSource(imageSource)
        }
        // java.net.URL throws MalformedURLException when bean.image is not a valid URL.
        mapboxMap?.addSource(ImageSource(imageSourceId, latLngQuad, URL(bean.image)))
        // Placed below the "china-road-label-small" layer so road labels stay readable over the
        // image; that layer id must exist in the style.
        mapboxMap?.addLayerBelow(RasterLayer(imageLayerId, imageSourceId), "china-road-label-small")

    }

    private fun initMap(b: GlowPageBean) {
        // The block runs each time a bean is bound, once the map is ready.
        mapView?.getMapAsync {
            mapboxMap = it
            mapboxMap?.setMinZoomPreference(1.7)
            mapboxMap?.setMaxZoomPreference(16.0)
            setMapUI(mapboxMap?.uiSettings)
            addListener()
            // loadDataType 2 eases to the user's point at zoom 10; any other value shows the
            // default centre at zoom 1.7.
            if (b.loadDataType == 2) {
                easeCameraTo(myLocation!!, locateZoom.toDouble())
            } else {
                easeCameraTo(defaultPoint, minZoom.toDouble())
            }
            // myLocation was set by resolveCenterPoint in onBindViewData before initMap, which is
            // why the non-null assertion holds here.
            updateMyLocationMarker(myLocation!!)
            val boundary = b.boundary
            if (!boundary.isNullOrEmpty()) {
                drawBoundaryOverlay(b)
            }
        }

    }

    private fun easeCameraTo(lng: LatLng, zoom: Double) {
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(lng, zoom)
        mapboxMap?.easeCamera(cameraUpdate, animationDuration, null)
    }

    /**
     * Rotation and tilt are turned off so the map stays north-up and flat.
     */
    private fun setMapUI(uiSettings: UiSettings?) {
        uiSettings?.apply {
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
            isLogoEnabled = true
        }
    }

    /**
     * Centre priority: for the located area, the stored history location from the AMAP source;
     * otherwise the area's weather detail coordinates; otherwise defaultPoint.
     */
    private fun resolveCenterPoint(): LatLng {
        var centerPoint: LatLng
        if (areaInfo != null && areaInfo!!.isLocation) {
            val historyLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(),
                    MJLocationSource.AMAP_LOCATION)!!
            centerPoint = LatLng(historyLocation.latitude, historyLocation.longitude)
        } else {
            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
            if (weather != null) {
                centerPoint = LatLng(weather.mDetail!!.lat, weather.mDetail!!.lon)
            } else {
                centerPoint = defaultPoint
            }
        }

        return centerPoint
    }

    override fun getResLayoutId(): Int {
        return R.layout.item_sunglow_mapview
    }

    /**
     * The first call adds the marker image, source and symbol layer; later calls only replace the
     * GeoJSON in the existing source.
     */
    @SuppressLint("WrongConstant")
    private fun updateMyLocationMarker(lng: LatLng) {
        if (mapboxMap == null) {
            return
        }
        // If no layer exists, any leftover source with the same id is removed first, since adding
        // a source under an existing id is not allowed.
        if (mapboxMap?.getLayer("MyLocationLayer") == null) {
            if (mapboxMap?.getImage("MyLocationImg") == null) {
                val bitmap = BitmapFactory.decodeResource(resources,
                        R.drawable.short_time_map_myposition)
                mapboxMap?.addImage("MyLocationImg", bitmap)
            }
            val displayFeature = FeatureCollection.fromFeatures(
                    arrayOf(Feature.fromGeometry(Point.fromLngLat(lng.longitude, lng.latitude))))
            if (mapboxMap?.getSource("MyLocationSource") != null) {
                mapboxMap?.removeSource("MyLocationSource")
            }
            mapboxMap?.addSource(GeoJsonSource("MyLocationSource", displayFeature))
            val symbolLayer = SymbolLayer("MyLocationLayer", "MyLocationSource")
            symbolLayer.setSourceLayer("MyLocationSource")
            // Overlap is allowed so label collisions never hide the marker, and the icon is
            // centred on the point.
            symbolLayer.withProperties(
                    PropertyFactory.iconImage("MyLocationImg"),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconAnchor(Property.ICON_ANCHOR_CENTER))
            mapboxMap?.addLayer(symbolLayer)
        } else {
            val source = mapboxMap?.getSource("MyLocationSource") as GeoJsonSource?
            source?.setGeoJson(FeatureCollection.fromFeatures(
                    arrayOf(Feature.fromGeometry(Point.fromLngLat(lng.longitude, lng.latitude)))))
        }
    }

    /**
     * Jumps without animation, unlike easeCameraTo.
     */
    private fun moveCameraTo(lng: LatLng, zoom: Double) {
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(lng, zoom)
        mapboxMap?.moveCamera(cameraUpdate)
    }

    /**
     * Instantly returns to the default centre at minimum zoom.
     */
    fun mapReset() {
        moveCameraTo(defaultPoint, minZoom.toDouble())
    }

    private fun locatedMyLocation(zoom: Float) {
        // A new manager is created for every request.
        val mjLocationManager = MJLocationManager()
        mjLocationManager.startLocation(view.context, MJLocationSource.AMAP_LOCATION,
                object : MJLocationListener {
                    override fun onLocateError(location: MJLocation) {
                        easeCameraTo(LatLng(-1.0, -1.0), zoom.toDouble())
                    }

                    override fun onLocateSuccess(location: MJLocation) {
                        myLocation = LatLng(location.latitude, location.longitude)
                        easeCameraTo(myLocation!!, zoom.toDouble())
                    }

                    override fun onOtherDataReady(location: MJLocation) {}
                })
    }

    override fun onCreatedView(view: View) {
        mapView = view.findViewById(R.id.mapView)
        // Outline clipping needs API 21; the wrapper view is clipped to its background's outline
        // shape, for example rounded corners.
        if (Build.VERSION.SDK_INT >= 21) {
            val catchEventView = view.findViewById<CatchParentEventView>(R.id.catchEventView)
            catchEventView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    view.background?.getOutline(outline)
                }
            }
            catchEventView.clipToOutline = true
        }
    }

    /**
     * Order matters: areaInfo must be set before resolveCenterPoint reads it, and myLocation
     * before initMap dereferences it.
     */
    override fun onBindViewData(glowPageBean: GlowPageBean) {
        this.glowPageBean = glowPageBean
        this.areaInfo = glowPageBean.userAreaInfo
        this.myLocation = resolveCenterPoint()
        initMap(glowPageBean)
    }

    /**
     * These forwarders pass the host's lifecycle events on to the MapView.
     */
    fun onMapStart() {
        mapView?.onStart()
    }

    fun onMapCreate(savedInstanceState: Bundle?) {
        mapView?.onCreate(savedInstanceState)
    }

    fun onMapResume() {
        mapView?.onResume()
    }

    fun onMapPause() {
        mapView?.onPause()
    }

    fun onMapStop() {
        mapView?.onStop()
    }

    fun onMapSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
    }

    fun onMapDestroy() {
        mapView?.onDestroy()
    }

    fun onMapLowMemory() {
        mapView?.onLowMemory()
    }

    /**
     * Logo and attribution are hidden only for the snapshot and restored in its callback; with no
     * map the callback receives null at once.
     */
    fun getMapShareBitmap(callback: SunglowMainActivity.ShareCallback) {
        mapboxMap?.apply {
            uiSettings?.isLogoEnabled = false
            uiSettings?.isAttributionEnabled = false
            snapshot { mapSnapshot ->
                mapboxMap?.uiSettings?.isLogoEnabled = true
                mapboxMap?.uiSettings?.isAttributionEnabled = true
                // Captures this control's whole view at its current size as the base share image.
                val shareBitmap: Bitmap = ShareImageManager.loadBitmapFromView(view, view.width, view.height, true)
                callback.onBack(composeShareBitmap(shareBitmap, mapSnapshot))
            }
        } ?: callback.onBack(null)
    }

    //在分享bitmap上贴上地图截图
    private fun composeShareBitmap(shareBitmap: Bitmap, mapSnapshot: Bitmap): Bitmap {
        // The result has the share bitmap's size; the map snapshot is drawn first, shifted 14 dp
        // to the right, and the share bitmap drawn over it, so the map shows only through
        // transparent parts of the share image.
        val mergedBitmap = Bitmap.createBitmap(shareBitmap.width, shareBitmap.height, Bitmap.Config.ARGB_8888)
        val cv = Canvas(mergedBitmap)
        val mapBitmap = mapSnapshot
        val margin = DeviceTool.dp2px(14f).toFloat()
        cv.drawBitmap(mapBitmap, margin, 0f, null)
        cv.drawBitmap(shareBitmap, 0f, 0f, null)
        cv.save()
        cv.restore()
        return mergedBitmap
    }
}
