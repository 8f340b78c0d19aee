/*
 * Builds a picture waterfall for one block by giving PictureFragment a BlockHotPictureRequest
 * factory and three statistics hooks. The static factory stores the picture type, block id and
 * title in the fragment arguments. createRequest adds the current city as an area id. The load,
 * click and praise hooks each send an EventManager event with the inherited mId as its id string
 * and property1 set to "1".
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.BlockHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockHotPictureFragment extends PictureFragment {
    /**
     * Packs the three values into a Bundle sized for exactly three entries, under
     * key_picture_type, key_id and key_cat, and returns the fragment typed as the base class.
     */
    public static PictureFragment newInstance(int pictureType, long blockId, String title) {
        PictureFragment fragment = new BlockHotPictureFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("key_picture_type", pictureType);
        bundle.putLong("key_id", blockId);
        bundle.putString("key_cat", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    AbsWaterFallPictureRequest createRequest(long id, int page, int limit, String cat) {
        AreaInfo current = MJAreaManager.getCurrentArea();
        // With no current area the request gets -1 as its area id instead of failing. Otherwise it
        // gets the area's cityId, so an AreaInfo with cityId 101 sends 101.
        long area_id = (null != current) ? current.cityId : -1;
        return new BlockHotPictureRequest(id, page, limit, cat, area_id);
    }

    @Override
    void onLoadEvent(boolean isFail) {
        JSONObject value = new JSONObject();
        try {
            value.put("property1", "1");
            // property2 records the outcome: "0" when isFail is true, "1" when the load succeeded.
            value.put("property2", isFail ? "0" : "1");
        } catch (JSONException e) {
            // A failed put only drops that field. The event below is still sent with whatever keys
            // were added before the exception.
            MJLogger.e("BlockHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_LOAD, mId + "", value);
    }

    @Override
    void onClickEvent() {
        JSONObject value = new JSONObject();
        try {
            value.put("property1", "1");
        } catch (JSONException e) {
            MJLogger.e("BlockHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_PIC_CLICK, mId + "", value);
    }

    @Override
    void onPraiseEvent(WaterFallPicture picture) {
        JSONObject value = new JSONObject();
        try {
            value.put("property1", "1");
            // property3 carries the praised picture's id, so picture must not be null here.
            value.put("property3", picture.id);
        } catch (JSONException e) {
            MJLogger.e("BlockHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_PRAISE, mId + "", value);
    }
}
