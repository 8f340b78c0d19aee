// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Converts between LatLng and view pixels with Web Mercator at the current camera: the camera
 * target sits at the view centre and the world is 512 dp wide at zoom 0, doubling per zoom level.
 */
public class Projection {
    static final double MAX_LATITUDE = 85.051128779806;

    private final MapboxMap mapboxMap;
    private final MapView mapView;

    Projection(MapboxMap mapboxMap, MapView mapView) {
        this.mapboxMap = mapboxMap;
        this.mapView = mapView;
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double scale = worldSize(camera.zoom);
        double x = (lngToX(latLng.getLongitude()) - lngToX(camera.target.getLongitude())) * scale;
        double y = (latToY(latLng.getLatitude()) - latToY(camera.target.getLatitude())) * scale;
        return new PointF((float) (x + mapView.getWidth() / 2.0), (float) (y + mapView.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double scale = worldSize(camera.zoom);
        double x = lngToX(camera.target.getLongitude()) + (point.x - mapView.getWidth() / 2.0) / scale;
        double y = latToY(camera.target.getLatitude()) + (point.y - mapView.getHeight() / 2.0) / scale;
        return new LatLng(yToLat(y), xToLng(x));
    }

    /** World width in pixels at the zoom. */
    double worldSize(double zoom) {
        return 512.0 * Math.pow(2, zoom) * mapView.getResources().getDisplayMetrics().density;
    }

    /** Longitude as a fraction of the world width, 0 at -180. */
    static double lngToX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double xToLng(double x) {
        return wrapLongitude(x * 360.0 - 180.0);
    }

    /** Brings a longitude past the antimeridian back into -180..180. */
    static double wrapLongitude(double longitude) {
        return longitude < -180 || longitude > 180 ? ((longitude + 180) % 360 + 360) % 360 - 180 : longitude;
    }

    /** Latitude as a fraction of the world height, 0 at the north edge. */
    static double latToY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double yToLat(double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
    }
}
