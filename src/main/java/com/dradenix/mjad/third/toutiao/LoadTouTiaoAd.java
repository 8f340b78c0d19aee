package com.dradenix.mjad.third.toutiao;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import android.os.Handler;
import android.os.Looper;

/**
 * Loads a TouTiao SDK ad for a position (as it is built). The TouTiao SDK is not part of this
 * build, so every load reports no ad (NODATA).
 */
public class LoadTouTiaoAd {

    public LoadTouTiaoAd(Context context, final String sessionId, AdCommon adCommon, final ISDKRequestCallBack callBack) {
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailed(ERROR_CODE.NODATA, sessionId);
                }
            });
        }
    }
}
