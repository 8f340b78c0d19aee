/*
 * Builds a block picture waterfall by handing PictureFragment a BlockNewPictureRequest and three
 * statistics hooks. The factory stores the picture type, block id and title as fragment arguments.
 * The request gets no area id. Load, click and praise events go through EventManager under the
 * same picture-index tags as BlockHotPictureFragment, but with property1 set to "2", so the two
 * fragments can be told apart.
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;

import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.BlockNewPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockNewPictureFragment extends PictureFragment {
    /**
     * Stores pictureType, blockId and title under key_picture_type, key_id and key_cat in a
     * three-entry Bundle.
     */
    public static PictureFragment newInstance(int pictureType, long blockId, String title) {
        PictureFragment fragment = new BlockNewPictureFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("key_picture_type", pictureType);
        bundle.putLong("key_id", blockId);
        bundle.putString("key_cat", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    AbsWaterFallPictureRequest createRequest(long id, int page, int limit, String cat) {
        // Passes the four paging and filter values straight through, with no current-area lookup.
        return new BlockNewPictureRequest(id, page, limit, cat);
    }

    @Override
    void onLoadEvent(boolean isFail) {
        JSONObject value = new JSONObject();
        try {
            value.put("property1", "2");
            // isFail true gives property2 "0"; a successful load gives "1".
            value.put("property2", isFail ? "0" : "1");
        } catch (JSONException e) {
            // Logging the exception keeps the event going out even if a field could not be added.
            MJLogger.e("BlockNewPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_LOAD, mId + "", value);
    }

    @Override
    void onClickEvent() {
        JSONObject value = new JSONObject();
        try {
            value.put("property1", "2");
        } catch (JSONException e) {
            MJLogger.e("BlockNewPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_PIC_CLICK, mId + "", value);
    }

    @Override
    void onPraiseEvent(WaterFallPicture picture) {
        JSONObject value = new JSONObject();
        try {
            value.put("property1", "2");
            // The praised picture's id goes in property3, so a null picture would throw here.
            value.put("property3", picture.id);
        } catch (JSONException e) {
            MJLogger.e("BlockNewPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_PRAISE, mId + "", value);
    }
}
