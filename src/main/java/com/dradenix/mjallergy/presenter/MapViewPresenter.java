/*
 * Wraps the area request in two forms, by city id or by map position and zoom, and hands each
 * result to one MapCallback with an index telling which form produced it (BY_CITY or BY_POSITION).
 */
package com.dradenix.mjallergy.presenter;

import com.dradenix.http.allergy.AllergyRequest;
import com.dradenix.http.allergy.bean.AllergyAreaQueryBean;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

/**
 * Loads the allergy levels shown on the map: around a chosen city (index BY_CITY) or around where
 * the map was moved (index BY_POSITION).
 */
public class MapViewPresenter {

    public static final int BY_CITY = 0;
    public static final int BY_POSITION = 1;

    private final MapCallback callback;

    public MapViewPresenter(MapCallback callback) {
        this.callback = callback;
    }

    public void getAllergyAreas(long cityId) {
        // Each request gets its own Callback carrying its index, so the receiver can tell city
        // results from position results.
        new AllergyRequest.Areas(cityId).execute(new Callback(BY_CITY));
    }

    public void getAllergyAreas(double lon, double lat, int zoom) {
        new AllergyRequest.Areas(lon, lat, zoom).execute(new Callback(BY_POSITION));
    }

    private class Callback extends MJHttpCallback<AllergyAreaQueryBean> {
        private final int index;

        Callback(int index) {
            this.index = index;
        }

        @Override
        protected void onSuccess(AllergyAreaQueryBean result) {
            // Only the success path carries the index; onFail gets no hint of which request
            // failed.
            callback.onSuccess(result, index);
        }

        @Override
        protected void onFailed(MJException e) {
            callback.onFail();
        }
    }

    public interface MapCallback {
        void onSuccess(AllergyAreaQueryBean bean, int index);

        void onFail();
    }
}
