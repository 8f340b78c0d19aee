/*
 * Collects each launch session's splash funnel in one process-wide instance, as a JSON object
 * keyed by session id. Each setter writes one key through put, which creates the session's object
 * on first use. A later write to the same key replaces the earlier value, so result keeps only the
 * last outcome set. appOver removes the session, adds session_id and type, and sends it with
 * MojiAdStatisticsRequest. Values written for that id afterwards start a new record that is sent
 * only by another appOver.
 */
package com.dradenix.mjad.statistics;

import com.dradenix.http.log.MojiAdStatisticsRequest;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The splash funnel of each start: when the ad server, the material and the third-party SDK were
 * asked and answered, and how the splash ended (shown, third-party, local, none, failed). The
 * record of a session is sent to the ad statistics (ad/data/print) when the splash screen closes
 * (appOver).
 */
public class AdStatistics {

    private static final String TAG = "AdStatistics";
    private static final AdStatistics INSTANCE = new AdStatistics();

    /**
     * Maps a session id to the record being built for it.
     */
    private final Map<String, JSONObject> mSessions = new ConcurrentHashMap<>();

    public static AdStatistics getInstance() {
        return INSTANCE;
    }

    private void put(String sessionId, String key, Object value) {
        // A null session id is ignored, so no record is ever made for it.
        if (sessionId == null) {
            return;
        }
        JSONObject session;
        // The lookup and the insert are locked together, so two threads cannot each create a
        // record for the same new session and lose one thread's keys.
        synchronized (mSessions) {
            session = mSessions.get(sessionId);
            if (session == null) {
                session = new JSONObject();
                mSessions.put(sessionId, session);
            }
        }
        // JSONObject is not thread-safe, so writes to one record are serialised on that record.
        synchronized (session) {
            try {
                session.put(key, value);
            } catch (JSONException e) {
                MJLogger.e(TAG, e);
            }
        }
    }

    public void startRequestSplashAd(String sessionId, long time) {
        put(sessionId, "splash_request_start", time);
    }

    public void endRequestSplashAd(String sessionId, long time) {
        put(sessionId, "splash_request_end", time);
    }

    public void setSplashAdId(String sessionId, long id) {
        put(sessionId, "ad_id", id);
    }

    public void startRequestSplashImg(String sessionId, long time) {
        put(sessionId, "img_request_start", time);
    }

    public void endRequestSplashImg(String sessionId, long time) {
        put(sessionId, "img_request_end", time);
    }

    public void requestSplashImgFail(String sessionId) {
        put(sessionId, "img_result", "fail");
    }

    public void startRequestThirdSplash(String sessionId, long time) {
        put(sessionId, "third_request_start", time);
    }

    public void endRequestThirdSplash(String sessionId, long time) {
        put(sessionId, "third_request_end", time);
    }

    public void requestSplashThirdFail(String sessionId) {
        put(sessionId, "third_result", "fail");
    }

    /**
     * Writes the same key as the overload above, with the code appended; for example, code 12
     * gives "fail:12".
     */
    public void requestSplashThirdFail(String sessionId, String code) {
        put(sessionId, "third_result", "fail:" + code);
    }

    public void requestSplashAdTimeOut(String sessionId) {
        put(sessionId, "request_result", "timeout");
    }

    public void requestSplashAdFail(String sessionId) {
        put(sessionId, "request_result", "fail");
    }

    public void noSplashAdData(String sessionId) {
        put(sessionId, "request_result", "no_data");
    }

    public void showSplashAd(String sessionId) {
        put(sessionId, "result", "show");
    }

    public void showThirdSplashAd(String sessionId) {
        put(sessionId, "result", "show_third");
    }

    public void showLocalSplash(String sessionId) {
        put(sessionId, "result", "show_local");
    }

    public void noSplashAd(String sessionId) {
        put(sessionId, "result", "no_ad");
    }

    public void noShowSplashAd(String sessionId) {
        put(sessionId, "result", "no_show");
    }

    /**
     * The splash screen closed: the session's record is sent and forgotten.
     */
    public void appOver(String sessionId) {
        // remove both takes the record and forgets it, so a second appOver for the same id finds
        // nothing and sends nothing.
        JSONObject session = sessionId == null ? null : mSessions.remove(sessionId);
        if (session == null) {
            return;
        }
        // The static put is used because the record is already out of the map. The instance put
        // would create a new entry for this sessionId.
        put(session, "session_id", sessionId);
        put(session, "type", "splash");
        new MojiAdStatisticsRequest(session).execute(null);
    }

    /**
     * A page with ads was shown; type names the page.
     */
    public void sendCommonStatistics(int type) {
        JSONObject stat = new JSONObject();
        // This record belongs to no session and is sent at once.
        put(stat, "type", type);
        new MojiAdStatisticsRequest(stat).execute(null);
    }

    public void clearData() {
        // Drops every unsent session record without sending any of them.
        mSessions.clear();
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
    }
}
