/*
 * Sends one JSON record per stage of a third-party SDK request (start, success or failed) through
 * MojiAdMaterialStatRequest. All three public methods go through report, which adds the ad id,
 * session id and position name.
 */
package com.dradenix.mjad.statistics;

import com.dradenix.http.log.MojiAdMaterialStatRequest;
import com.dradenix.mjad.base.data.AdBaseInfo;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports how long a third-party SDK took to answer an ad request, or why it failed, to the ad
 * material statistics (ad/data2/print).
 */
public class AdSDKConsumeTimeRequestStat {

    public void doReportSDKRequestStart(AdBaseInfo ad) {
        // -1 means no duration. report leaves the time out when it is negative, so only success
        // carries one.
        report(ad, "start", -1, null);
    }

    public void doReportSDKResponseSuccess(AdBaseInfo ad, long time) {
        report(ad, "success", time, null);
    }

    public void doReportSDKResponseFailed(AdBaseInfo ad, String error) {
        report(ad, "failed", -1, error);
    }

    private void report(AdBaseInfo ad, String stage, long time, String error) {
        if (ad == null) {
            return;
        }
        JSONObject stat = new JSONObject();
        try {
            stat.put("type", "sdk_time");
            stat.put("stage", stage);
            stat.put("ad_id", ad.id);
            stat.put("session_id", ad.sessionId);
            // A missing position is sent as an empty string rather than left out.
            stat.put("position", ad.position == null ? "" : ad.position.name());
            if (time >= 0) {
                stat.put("time", time);
            }
            if (error != null) {
                stat.put("error", error);
            }
        } catch (JSONException e) {
            MJLogger.e("AdSDKConsumeTimeRequestStat", e);
            // When building the record fails, nothing is sent.
            return;
        }
        new MojiAdMaterialStatRequest(stat).execute(null);
    }
}
