/*
 * Builds one JSON record per stage of a GDT splash request: request, success, no_data or error.
 * Each record is sent with MojiAdMaterialStatRequest. All four public methods go through report.
 * report adds the third-party entry's id and partner and the session id, plus the SDK error code
 * when an error is given.
 */
package com.dradenix.mjad.statistics;

import com.dradenix.http.log.MojiAdMaterialStatRequest;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.tool.log.MJLogger;
import com.qq.e.comm.util.AdError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports how a third-party splash request went (asked, filled, not filled, failed) to the ad
 * material statistics (ad/data2/print).
 */
public class AdRateOfRequestStat {

    public void doGDTRequestStartSplash(AdMojiSplash splash) {
        report(splash, "request", null);
    }

    public void doGDTResponseSuccessSplash(AdMojiSplash splash) {
        report(splash, "success", null);
    }

    public void doGDTResponseNoDataSplash(AdMojiSplash splash, AdError error) {
        report(splash, "no_data", error);
    }

    public void doGDTResponseOnErrorSplash(AdMojiSplash splash, AdError error) {
        report(splash, "error", error);
    }

    private void report(AdMojiSplash splash, String stage, AdError error) {
        // Without the third-party entry there is no ad id or partner to report, so nothing is
        // sent.
        if (splash == null || splash.thirdSpalsh == null) {
            return;
        }
        JSONObject stat = new JSONObject();
        try {
            stat.put("type", "request_rate");
            stat.put("stage", stage);
            stat.put("ad_id", splash.thirdSpalsh.id);
            stat.put("session_id", splash.sessionId);
            // The partner is sent as its string form.
            stat.put("partener", String.valueOf(splash.thirdSpalsh.partener));
            if (error != null) {
                stat.put("code", error.getErrorCode());
            }
        } catch (JSONException e) {
            MJLogger.e("AdRateOfRequestStat", e);
            // A record that failed to build is dropped rather than sent half filled.
            return;
        }
        new MojiAdMaterialStatRequest(stat).execute(null);
    }
}
