package com.dradenix.mjad.third;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;

/**
 * Loads a Baidu SDK ad for a position. The Baidu SDK is not part of this build, so every load
 * reports no ad (NODATA) and the position falls back as it does when Baidu has no ad.
 */
public class LoadBaiduAd {

    private final String mSessionId;
    private final ISDKRequestCallBack mCallBack;

    private LoadBaiduAd(Builder builder) {
        mSessionId = builder.sessionId;
        mCallBack = builder.callBack;
    }

    public void loadAd() {
        LoadGDTAd.fail(mCallBack, mSessionId);
    }

    public static class Builder {
        private String sessionId;
        private ISDKRequestCallBack callBack;

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setAdCommon(AdCommon adCommon) {
            return this;
        }

        public Builder setISDKRequestCallBack(ISDKRequestCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setSupportHttps(boolean supportHttps) {
            return this;
        }

        public LoadBaiduAd build() {
            return new LoadBaiduAd(this);
        }
    }
}
