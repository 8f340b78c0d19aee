/*
 * Requests one GDT native ad in its constructor and copies its picture url and description into
 * the position's AdCommon before reporting success with the same session id. Missing ids, no ad,
 * an ad error or a load that throws all end as NODATA. fail is also used by the Baidu and TouTiao
 * loaders, so those paths report no ad the same way.
 */
package com.dradenix.mjad.third;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.third.gdt.MJGDTNativeAdListener;
import com.dradenix.tool.log.MJLogger;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Asks the GDT SDK for one native ad for a position (as it is built) and fills it into the
 * position's AdCommon.
 */
public class LoadGDTAd {

    public LoadGDTAd(Context context, final String sessionId, boolean isVideo, final AdCommon adCommon, final ISDKRequestCallBack callBack) {
        // Without both an app id and a request id the SDK cannot be asked, so the caller hears
        // NODATA through the main thread.
        if (adCommon == null || TextUtils.isEmpty(adCommon.appId) || TextUtils.isEmpty(adCommon.adRequeestId)) {
            fail(callBack, sessionId);
            return;
        }
        NativeAD nativeAD = new NativeAD(context, adCommon.appId.trim(), adCommon.adRequeestId.trim(), new MJGDTNativeAdListener() {
            @Override
            public void onADLoadedMj(List<NativeADDataRef> list) {
                // Only the first ad of the list is used; an empty list or a null first entry
                // counts as no ad.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    callBack.onFailed(ERROR_CODE.NODATA, sessionId);
                    return;
                }
                NativeADDataRef ad = list.get(0);
                adCommon.imageInfo = new AdImageInfo();
                adCommon.imageInfo.imageUrl = ad.getImgUrl();
                adCommon.desc = ad.getDesc();
                callBack.onSuccess(adCommon, sessionId);
            }

            @Override
            public void onNoADMj(AdError error) {
                MJLogger.d("LoadGDTAd", "no ad " + (error == null ? "" : error.getErrorCode()));
                callBack.onFailed(ERROR_CODE.NODATA, sessionId);
            }

            @Override
            public void onADStatusChangedMj(NativeADDataRef ad) {
            }

            @Override
            public void onADErrorMj(NativeADDataRef ad, AdError error) {
                callBack.onFailed(ERROR_CODE.NODATA, sessionId);
            }
        });
        try {
            nativeAD.loadAD(1);
        } catch (RuntimeException e) {
            MJLogger.e("LoadGDTAd", e);
            fail(callBack, sessionId);
        }
    }

    public static void fail(final ISDKRequestCallBack callBack, final String sessionId) {
        if (callBack != null) {
            // Posting to the main looper makes the failure arrive after the caller's current work,
            // even when it is known before any request is made; a null callback hears nothing.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailed(ERROR_CODE.NODATA, sessionId);
                }
            });
        }
    }
}
