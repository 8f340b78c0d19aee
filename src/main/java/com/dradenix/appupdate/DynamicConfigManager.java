package com.dradenix.appupdate;

import android.text.format.DateUtils;

import com.dradenix.bus.Bus;
import com.dradenix.http.upt.UpdateInfoRequest;
import com.dradenix.http.upt.bean.UpdateInfoResp;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.tool.log.MJLogger;

/**
 * Fetches the app's configuration from the update server (once a day unless forced), tells the
 * app that it changed and, when asked to, offers a newer version through the update dialog.
 */
public class DynamicConfigManager {
    private static final String TAG = "DynamicConfigManager";

    /**
     * @param checkUpgrade whether a newer version found here is offered to the user
     * @param forceRefresh ask even when the configuration was already fetched today
     */
    public void dealConfigBusiness(final boolean checkUpgrade, boolean forceRefresh) {
        final UpdatePreferce preferce = new UpdatePreferce();
        if (!forceRefresh && DateUtils.isToday(preferce.getRequestConfigTime())) {
            return;
        }
        new UpdateInfoRequest().execute(new MJBaseHttpCallback<UpdateInfoResp>() {
            @Override
            protected void onSuccess(UpdateInfoResp result) {
                preferce.setRequestConfigTime(System.currentTimeMillis());
                Bus.getInstance().post(new BasicConfigChangeEvent());
                if (checkUpgrade) {
                    new UpgradeBaseCenter(result).doUpgrade();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.i(TAG, "config request failed " + e.getCode());
            }
        });
    }
}
