/*
 * Shows a static map bitmap handed to the fragment in its arguments under the "wni" key, loaded
 * into the image view each time the fragment resumes. For sharing, the callback receives a capture
 * of the whole root view, or null before the view is created.
 */
package moji.com.mjweatherservicebase.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;

import java.util.ArrayList;

import moji.com.mjweatherservicebase.R;

public class RFlowersWNIMapFragment extends MJFragment {
    private View rootView;
    private ImageView imageView;

    /**
     * The list holds at most one bitmap, the root view's drawing cache, and is empty when that
     * cache cannot be built.
     */
    public void getShareBitmap(@NonNull final ShareCallback callback) {
        if (null != rootView) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            rootView.destroyDrawingCache();
            rootView.buildDrawingCache();
            Bitmap maskBitmap = rootView.getDrawingCache();
            if (null != maskBitmap) {
                bitmaps.add(maskBitmap);
            }
            callback.onBack(bitmaps);
        } else {
            callback.onBack(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rflowers_map_wni, container, false);
        imageView = rootView.findViewById(R.id.rf_map_wni);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        // The bitmap is used only when it really is a Bitmap, has not been recycled and has a
        // positive width and height; otherwise the image view keeps whatever it showed before.
        if (null != bundle && bundle.containsKey("wni")) {
            Parcelable wniPara = bundle.getParcelable("wni");
            if (wniPara instanceof Bitmap) {
                Bitmap wni = (Bitmap) wniPara;
                if(!wni.isRecycled() && wni.getWidth() > 0 && wni.getHeight() > 0) {
                    imageView.setImageBitmap(wni);
                }
            }
        }
    }
}
