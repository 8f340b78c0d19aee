package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.snsforum.entity.WaterFallPictureList;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * A page of a live-picture list of the forum server: page counts from 1, limit pictures a page.
 */
public abstract class AbsWaterFallPictureRequest extends MJBaseHttpRequest<WaterFallPictureList> {

    public AbsWaterFallPictureRequest(String path, int page, int limit) {
        super(RequestManagerCenter.getInstance().getServerUrl(path));
        addKeyValue("page", page);
        addKeyValue("limit", limit);
    }

    /**
     * Picture and banner addresses given relative to the server are made whole.
     */
    @Override
    public WaterFallPictureList executeSyncOrThrowException() throws MJException {
        WaterFallPictureList list = super.executeSyncOrThrowException();
        if (list.picture_list != null) {
            for (WaterFallPicture picture : list.picture_list) {
                picture.path = RequestManagerCenter.getInstance().toServerUrl(picture.path);
            }
        }
        if (list.banner_list != null) {
            for (WaterFallPictureList.LiveBanner banner : list.banner_list) {
                banner.picture_url = RequestManagerCenter.getInstance().toServerUrl(banner.picture_url);
            }
        }
        return list;
    }
}
