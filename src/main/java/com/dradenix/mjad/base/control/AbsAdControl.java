/*
 * Base for the controller of one shown ad. After setAdInfo, recordShow, recordClick and
 * recordClose each build a JSON statistics record through report and send it with
 * MojiAdStatisticsRequest. The record also goes to the ad's monitor url when monitorSendType is
 * CLIENT. setClick records the click, then dispatches the ad's chain of open options through
 * AdDispatcher. Subclasses add fields to every record by overriding addReportParams.
 */
package com.dradenix.mjad.base.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.http.log.MojiAdStatRequest;
import com.dradenix.http.log.MojiAdStatisticsRequest;
import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.base.data.AdBaseInfo;
import com.dradenix.mjad.base.data.AdSkipParams;
import com.dradenix.mjad.enumdata.MojiAdMonitorType;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives one shown ad: reports its show, click and close to the ad statistics (ad/data/print,
 * with the ad's own parameters) and, for an ad whose monitor urls the app sends itself, to those
 * urls; a click opens what the ad leads to.
 */
public abstract class AbsAdControl<T extends AdBaseInfo> {

    private static final String TAG = "AbsAdControl";
    protected final Context mContext;
    protected T mAdInfo;

    public AbsAdControl(Context context) {
        mContext = context;
    }

    public void setAdInfo(T adInfo) {
        mAdInfo = adInfo;
    }

    public T getAdInfo() {
        return mAdInfo;
    }

    /**
     * Each record method does nothing until setAdInfo has supplied an ad, which also keeps report
     * from reading a null mAdInfo.
     */
    public void recordShow() {
        if (mAdInfo != null) {
            report("show", mAdInfo.adShowParams, mAdInfo.showStaticsUrl);
        }
    }

    public void recordClick() {
        if (mAdInfo != null) {
            report("click", mAdInfo.adClickParams, mAdInfo.clickStaticsUrl);
        }
    }

    public void recordClose() {
        if (mAdInfo != null) {
            report("close", mAdInfo.adShowParams, mAdInfo.closeStaticsUrl);
        }
    }

    /**
     * Records the click and opens the ad.
     */
    public void setClick(View view) {
        if (mAdInfo == null) {
            return;
        }
        recordClick();
        // paramsLinkNode is preferred and defaultLinkNode is used only when it is absent; when
        // both are absent, a one-node chain is built from clickUrl if that url is non-empty.
        LinkNode<AdSkipParams> chain = mAdInfo.paramsLinkNode != null ? mAdInfo.paramsLinkNode : mAdInfo.defaultLinkNode;
        if (chain == null && !TextUtils.isEmpty(mAdInfo.clickUrl)) {
            chain = new LinkNode<>(AdDispatcher.getSkipParamsFromAd(mAdInfo));
        }
        // If the chosen chain fails to dispatch and was not already the default, the default chain
        // is tried once; for example, a failed paramsLinkNode falls back to defaultLinkNode. The
        // view's own context is preferred over the stored one.
        if (chain != null && !AdDispatcher.dispatch(view != null ? view.getContext() : mContext, chain, mAdInfo.title)
                && chain != mAdInfo.defaultLinkNode && mAdInfo.defaultLinkNode != null) {
            AdDispatcher.dispatch(view != null ? view.getContext() : mContext, mAdInfo.defaultLinkNode, mAdInfo.title);
        }
    }

    protected void report(String event, String params, String monitorUrl) {
        JSONObject stat = new JSONObject();
        try {
            stat.put("event", event);
            stat.put("ad_id", mAdInfo.id);
            stat.put("session_id", mAdInfo.sessionId);
            stat.put("position", mAdInfo.position == null ? "" : mAdInfo.position.name());
            stat.put("params", params == null ? "" : params);
            // Touch coordinates and view size go only with clicks on ads whose addCoordinate is 1.
            if (mAdInfo.addCoordinate == 1 && "click".equals(event)) {
                stat.put("down_x", mAdInfo.down_x);
                stat.put("down_y", mAdInfo.down_y);
                stat.put("up_x", mAdInfo.up_x);
                stat.put("up_y", mAdInfo.up_y);
                stat.put("width", mAdInfo.viewWidth);
                stat.put("height", mAdInfo.adViewHeight);
            }
            addReportParams(stat);
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
            // If building the record fails, nothing is sent to either the statistics server or the
            // monitor url.
            return;
        }
        new MojiAdStatisticsRequest(stat).execute(null);
        if (mAdInfo.monitorSendType == MojiAdMonitorType.CLIENT && !TextUtils.isEmpty(monitorUrl)) {
            new MojiAdStatRequest(monitorUrl, stat).execute(null);
        }
    }

    /**
     * Adds what a kind of ad reports besides the ad's own fields.
     */
    protected void addReportParams(JSONObject stat) throws JSONException {
    }
}
