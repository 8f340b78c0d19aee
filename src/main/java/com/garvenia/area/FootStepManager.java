package com.garvenia.area;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.tool.AppDelegate;

/**
 * Keeps the user's footsteps: when a new location finds the user in another city than the last
 * one, the city left behind joins the city list as a footstep city (unless it is there already or
 * the list is full), so its weather stays at hand.
 */
public class FootStepManager {

    private static final FootStepManager INSTANCE = new FootStepManager();

    public static FootStepManager getInstance() {
        return INSTANCE;
    }

    public void startLocationForFootStep() {
        new MJLocationManager().startLocation(AppDelegate.getAppContext(), MJLocationSource.MOJI_V3_LOCATION,
                new MJLocationListener() {
                    @Override
                    public void onLocateSuccess(MJLocation location) {
                        onLocated(location.getMJCityID(), location.getMJCityName());
                    }

                    @Override
                    public void onLocateError(MJLocation location) {
                    }

                    @Override
                    public void onOtherDataReady(MJLocation location) {
                    }
                });
    }

    void onLocated(int cityId, String cityName) {
        if (cityId <= 0) {
            return;
        }
        AreaManagePrefer prefer = AreaManagePrefer.getInstance();
        int lastId = prefer.getLastLocatedCityId();
        if (lastId > 0 && lastId != cityId && MJAreaManager.getNonLocArea(lastId) == null
                && MJAreaManager.getAllAreas().size() < MJAreaManager.MAX_AREA_NUM) {
            AreaInfo footStep = new AreaInfo();
            footStep.cityId = lastId;
            footStep.cityName = prefer.getLastLocatedCityName();
            footStep.isFootStep = true;
            footStep.timestamp = String.valueOf(System.currentTimeMillis());
            MJAreaManager.addArea(footStep);
        }
        prefer.setLastLocatedCity(cityId, cityName);
    }
}
