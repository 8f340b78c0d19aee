package com.dradenix.mjad.common.control;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.base.control.AbsAdControl;
import com.dradenix.mjad.common.AdIntentParamsDelegate;
import com.dradenix.mjad.common.data.AdCommon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the shown ad of one of the app's positions.
 */
public class CommonAdControl extends AbsAdControl<AdCommon> {

    private String mSource;

    public CommonAdControl(Context context) {
        super(context);
    }

    /**
     * A click from a page that names itself through the delegate (may be null).
     */
    public void setClick(View view, AdIntentParamsDelegate delegate) {
        mSource = delegate == null ? null : delegate.source;
        setClick(view);
        mSource = null;
    }

    @Override
    protected void addReportParams(JSONObject stat) throws JSONException {
        if (mSource != null) {
            stat.put("source", mSource);
        }
    }
}
