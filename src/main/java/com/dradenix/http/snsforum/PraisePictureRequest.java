/*
 * Sends one praise for a live picture, named by picture_id, to the forum server's praise path; the
 * answer is read only for its result code.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Praises a live picture.
 */
public class PraisePictureRequest extends MJBaseHttpRequest<MJBaseRespRc> {

    public PraisePictureRequest(long pictureId) {
        super(RequestManagerCenter.getInstance().getServerUrl("snsforum/json/liveview/praise"));
        addKeyValue("picture_id", pictureId);
    }
}
