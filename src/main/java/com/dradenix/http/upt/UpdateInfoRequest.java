package com.dradenix.http.upt;

import com.dradenix.http.upt.bean.UpdateInfoResp;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.mjweather.BuildConfig;

/**
 * Asks the update server for the newest version of the app, telling it the installed one.
 */
public class UpdateInfoRequest extends MJBaseHttpRequest<UpdateInfoResp> {

    public UpdateInfoRequest() {
        super(RequestManagerCenter.getInstance().getServerUrl("upt/check"));
        addKeyValue("version", BuildConfig.VERSION_CODE);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
