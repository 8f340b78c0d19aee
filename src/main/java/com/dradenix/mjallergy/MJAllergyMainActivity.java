/*
 * Builds the allergy page of the current city from two view controls, a pie forecast and a map,
 * and fills both from one main allergy request. The map is created only when that response
 * arrives, so the mapCreated flag gates every lifecycle forward to it. The success callback starts
 * and resumes the map itself, to catch up on the onStart and onResume that already ran while the
 * flag was false. The static mCityId is taken from the current area before the request and is 0
 * when there is none.
 */
package com.dradenix.mjallergy;

import android.os.Bundle;
import android.view.ViewGroup;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.allergy.AllergyRequest;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.mjallergy.viewcontrol.AllergyMapView;
import com.dradenix.mjallergy.viewcontrol.AllergyPieForcastView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.tool.ToastTool;

import pad.aqi.cnemc.com.mjallergymodule.R;

/**
 * The allergy (pollen) page of the current city: today's forecast as a pie and the allergy levels
 * around it on a map.
 */
@Router(path = "allergy/main")
public class MJAllergyMainActivity extends MJActivity {

    /**
     * The city the page shows; the map selects its marker.
     */
    public static long mCityId;

    private AllergyMapView mapView;
    private boolean mapCreated;
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allergy_main);
        // Kept because the map is created later, in the request callback, which still needs the
        // bundle given to onCreate.
        savedState = savedInstanceState;
        AreaInfo area = MJAreaManager.getCurrentArea();
        // With no current area the request still goes out, with city 0.
        mCityId = area != null ? area.cityId : 0;
        ViewGroup content = findViewById(R.id.allergy_content);
        mapView = new AllergyMapView(this);
        final AllergyPieForcastView pieView = new AllergyPieForcastView(this);
        // Views are added in this order, so the pie sits above the map in the content group.
        content.addView(pieView.createView());
        content.addView(mapView.createView());
        if (area != null) {
            pieView.setCityId(area);
        }
        new AllergyRequest.Main(mCityId).execute(new MJHttpCallback<AllergyMainBean>() {
            @Override
            protected void onSuccess(AllergyMainBean bean) {
                // A response that arrives after the page began finishing is dropped, so a closing
                // page's views are not filled.
                if (isFinishing()) {
                    return;
                }
                pieView.fillData(bean);
                // The map queries its areas once ready, which needs the bound data.
                mapView.fillData(bean);
                // Create, then set the flag, then start and resume: the activity's own onStart and
                // onResume have already passed and skipped the map, so these two calls bring it to
                // the resumed state.
                mapView.onMapCreate(savedState);
                mapCreated = true;
                mapView.onMapStart();
                mapView.onMapResume();
            }

            @Override
            protected void onFailed(MJException e) {
                // After a failure the map is never created, so every guarded lifecycle forward
                // below stays a no-op.
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same guard in each override: before the map exists there is nothing to forward to.
        if (mapCreated) {
            mapView.onMapStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapCreated) {
            mapView.onMapResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapCreated) {
            mapView.onMapPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapCreated) {
            mapView.onMapStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapCreated) {
            mapView.onMapSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapCreated) {
            mapView.onMapLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapCreated) {
            mapView.onMapDestroy();
        }
    }
}
