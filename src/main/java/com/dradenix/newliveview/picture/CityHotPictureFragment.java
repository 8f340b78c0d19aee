/*
 * Builds a city picture waterfall by giving PictureFragment a CityHotPictureRequest factory and
 * three statistics hooks. The factory stores the picture type, city id and area name as fragment
 * arguments. createRequest forwards them unchanged. Load, click and praise events use the
 * NEWLIVEVIEW_CITY_INDEX tags with the inherited mId as their id and property1 set to "1", which
 * matches the block hot fragment.
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;

import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.CityHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CityHotPictureFragment extends PictureFragment {
    /**
     * cityId goes under key_id and areaName under key_cat, beside the picture type, in a
     * three-entry Bundle.
     */
    public static PictureFragment newInstance(int pictureType, long cityId, String areaName) {
        PictureFragment fragment = new CityHotPictureFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("key_picture_type", pictureType);
        bundle.putLong("key_id", cityId);
        bundle.putString("key_cat", areaName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    AbsWaterFallPictureRequest createRequest(long id, int page, int limit, String cat) {
        // Unlike the block hot request, no area id is added; the city already comes in as id.
        return new CityHotPictureRequest(id, page, limit, cat);
    }

    @Override
    void onLoadEvent(boolean isFail) {
        JSONObject value = new JSONObject();
        try {
            value.put("property1", "1");
            // property2 is "0" for a failed load and "1" for a successful one.
            value.put("property2", isFail ? "0" : "1");
        } catch (JSONException e) {
            // On a JSONException the event is still sent, missing only the fields that were not
            // put.
            MJLogger.e("CityHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_LOAD, mId + "", value);
    }

    @Override
    void onClickEvent() {
        JSONObject value = new JSONObject();
        try {
            value.put("property1", "1");
        } catch (JSONException e) {
            MJLogger.e("CityHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_PIC_CLICK, mId + "", value);
    }

    @Override
    void onPraiseEvent(WaterFallPicture picture) {
        JSONObject value = new JSONObject();
        try {
            value.put("property1", "1");
            // property3 holds the praised picture's id; picture must be non-null.
            value.put("property3", picture.id);
        } catch (JSONException e) {
            MJLogger.e("CityHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_PRAISE, mId + "", value);
    }
}
