package com.dradenix.mjweathercorrect.model;

import android.content.Context;

import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Sends the user's correction of the weather: the weather they see at their last known place.
 */
public class WeatherCorrectModel {

    private final Context context;

    public WeatherCorrectModel(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param weather the weather type the user sees
     * @param caller  the page the correction comes from
     */
    public void submit(int weather, String caller, MJBaseHttpCallback<MJBaseRespRc> callback) {
        CorrectRequest request = new CorrectRequest();
        request.addKeyValue("weather", weather);
        request.addKeyValue("from", caller);
        MJLocation location = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION);
        if (location != null) {
            request.addKeyValue("lat", location.getLatitude());
            request.addKeyValue("lon", location.getLongitude());
        }
        request.execute(callback);
    }

    private static class CorrectRequest extends MJBaseHttpRequest<MJBaseRespRc> {
        CorrectRequest() {
            super(RequestManagerCenter.getInstance().getServerUrl("weather/correct"));
        }
    }
}
