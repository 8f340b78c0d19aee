// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.style.sources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;

import java.net.URL;

/** One image stretched over four corners, given as a bitmap, a drawable resource or a URL. */
public class ImageSource extends Source {
    private final LatLngQuad coordinates;
    private Bitmap bitmap;
    private URL url;

    public ImageSource(String id, LatLngQuad coordinates, Bitmap bitmap) {
        super(id);
        this.coordinates = coordinates;
        this.bitmap = bitmap;
    }

    /** The resource is decoded through the context given to Mapbox.getInstance. */
    public ImageSource(String id, LatLngQuad coordinates, int resourceId) {
        super(id);
        this.coordinates = coordinates;
        Context context = Mapbox.getApplicationContext();
        if (context != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
    }

    /** The stand-in does not download the image; the URL is kept. */
    public ImageSource(String id, LatLngQuad coordinates, URL url) {
        super(id);
        this.coordinates = coordinates;
        this.url = url;
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public URL getUrl() {
        return url;
    }

    public LatLngQuad getCoordinates() {
        return coordinates;
    }
}
