/*
 * Builds the sunglow map screen: onCreate inflates the layout, creates a SunglowMapViewControl,
 * adds its view into the content container and starts the map, then calls loadPage for data. The
 * default loadPage requests the page for the current area, and subclasses such as the full-screen
 * map replace it with another source while still ending in show. Every lifecycle callback, after
 * the framework's own handling, is forwarded to the matching map method of the same control, so
 * the control must exist before onStart, which onCreate ensures.
 */
package com.dradenix.sunglow;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sunglow.GlowPageBean;
import com.dradenix.http.sunglow.GlowPageRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.router.annotation.Router;
import com.dradenix.sunglow.viewcontrol.SunglowMapViewControl;
import com.dradenix.tool.ToastTool;

/**
 * The sunglow (burning clouds) page of the current city: the forecast picture laid over a map.
 */
@Router(path = "sunglow/main")
public class SunglowMainActivity extends MJActivity {

    /**
     * Created in onCreate and used by every later callback, so it is non-null from onCreate
     * onwards.
     */
    private SunglowMapViewControl mapControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunglow_main);
        mapControl = new SunglowMapViewControl(this);
        ((ViewGroup) findViewById(R.id.sunglow_content)).addView(mapControl.createView());
        // The map gets the saved state before any data arrives, so fillData never runs on an
        // uncreated map.
        mapControl.onMapCreate(savedInstanceState);
        // Runs last so the map view is already in the layout when data comes in;
        // SunglowBigMapActivity overrides it to show the page passed in its intent.
        loadPage();
    }

    /**
     * Asks for the current city's sunglow map.
     */
    protected void loadPage() {
        final AreaInfo area = MJAreaManager.getCurrentArea();
        // Without a current area the request is sent with city id 0.
        new GlowPageRequest(area != null ? area.cityId : 0).execute(new MJHttpCallback<GlowPageBean>() {
            @Override
            protected void onSuccess(GlowPageBean bean) {
                // The area the request was made for is attached to the result, not whatever area
                // is current when the reply arrives.
                bean.userAreaInfo = area;
                bean.image = RequestManagerCenter.getInstance().toServerUrl(bean.image);
                show(bean);
            }

            @Override
            protected void onFailed(MJException e) {
                // On a failed request nothing is shown on the map; only the network error toast
                // appears.
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }

    protected void show(GlowPageBean bean) {
        // The reply can arrive after the user has left; a finishing activity skips filling the
        // map.
        if (!isFinishing()) {
            mapControl.fillData(bean);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapControl.onMapStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapControl.onMapResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapControl.onMapPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapControl.onMapStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapControl.onMapSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapControl.onMapLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapControl.onMapDestroy();
    }

    /**
     * Gets the page's share picture, null when there is none yet.
     */
    public interface ShareCallback {
        void onBack(Bitmap bitmap);
    }
}
