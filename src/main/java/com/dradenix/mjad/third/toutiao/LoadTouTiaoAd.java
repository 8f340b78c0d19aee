package com.dradenix.mjad.third.toutiao;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.third.LoadGDTAd;

/**
 * Loads a TouTiao SDK ad for a position (as it is built). The TouTiao SDK is not part of this
 * build, so every load reports no ad (NODATA).
 */
public class LoadTouTiaoAd {

    public LoadTouTiaoAd(Context context, final String sessionId, AdCommon adCommon, final ISDKRequestCallBack callBack) {
        LoadGDTAd.fail(callBack, sessionId);
    }
}
