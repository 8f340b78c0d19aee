package com.dradenix.mjad.common.network;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;

/**
 * Hears a third-party SDK's ad for a position, filled into the position's AdCommon.
 */
public interface ISDKRequestCallBack {
    void onFailed(ERROR_CODE code, String sessionId);

    void onSuccess(AdCommon adCommon, String sessionId);
}
