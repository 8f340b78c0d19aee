package com.dradenix.mjweather.typhoon.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dradenix.http.show.WindCircle;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;

import java.util.List;

/**
 * Draws a typhoon's wind circles, one pixel a kilometre, and places the picture on the map.
 */
public class WindCircleDrawer {

    private static final double EARTH_RADIUS_KM = 6371.0;
    private static final int FILL = 0x40F5A623;
    private static final int STROKE = 0xFFF5A623;

    /**
     * The circles (outermost first), framed by the first one; null when there are none.
     */
    public static Bitmap draw(List<? extends WindCircle> circles) {
        return circles == null || circles.isEmpty() ? null : draw(circles, circles.get(0));
    }

    /**
     * The circles drawn over each other in a picture framed by frame (the outermost circle); null
     * when there is nothing to draw.
     */
    public static Bitmap draw(List<? extends WindCircle> circles, WindCircle frame) {
        if (circles == null || frame == null || frame.getWidth() <= 0 || frame.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(FILL);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(STROKE);
        float cx = frame.getCenterX();
        float cy = frame.getCenterY();
        for (WindCircle circle : circles) {
            if (circle == null) {
                continue;
            }
            // Canvas angles run clockwise from east: NE is 270..360, SE 0..90, SW 90..180, NW 180..270.
            int[] radii = {circle.se, circle.sw, circle.nw, circle.ne};
            for (int q = 0; q < 4; q++) {
                RectF oval = new RectF(cx - radii[q], cy - radii[q], cx + radii[q], cy + radii[q]);
                canvas.drawArc(oval, q * 90, 90, true, fill);
                canvas.drawArc(oval, q * 90, 90, false, stroke);
            }
        }
        return bitmap;
    }

    /**
     * The point distanceKm from a point along a bearing (degrees clockwise from north).
     */
    public static LatLng offset(double distanceKm, LatLng from, double bearing) {
        double angle = distanceKm / EARTH_RADIUS_KM;
        double b = Math.toRadians(bearing);
        double lat1 = Math.toRadians(from.getLatitude());
        double lon1 = Math.toRadians(from.getLongitude());
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angle) + Math.cos(lat1) * Math.sin(angle) * Math.cos(b));
        double lon2 = lon1 + Math.atan2(Math.sin(b) * Math.sin(angle) * Math.cos(lat1),
                Math.cos(angle) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }

    /**
     * Where the picture of frame lies with the typhoon at center: top-left, top-right,
     * bottom-right, bottom-left. Null without a center or frame.
     */
    public static LatLngQuad bounds(WindCircle frame, LatLng center) {
        if (frame == null || center == null) {
            return null;
        }
        double top = offset(frame.getCenterY(), center, 0).getLatitude();
        double bottom = offset(frame.getHeight() - frame.getCenterY(), center, 180).getLatitude();
        double left = offset(frame.getCenterX(), center, 270).getLongitude();
        double right = offset(frame.getWidth() - frame.getCenterX(), center, 90).getLongitude();
        return new LatLngQuad(new LatLng(top, left), new LatLng(top, right), new LatLng(bottom, right), new LatLng(bottom, left));
    }
}
