package com.dradenix.mjad.base.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

import org.json.JSONArray;

import java.util.UUID;

/**
 * An ad request: asks the ad server (path under ad/ on the app's server) for the ads of some
 * positions (MojiAdPosition or AdCommonInterface.AdPosition, sent by name), as one session,
 * through the ad link (AdSocketManager).
 */
public class AdBaseRequest extends MJBaseHttpRequest<AdCommonInterface.AdResponse> {

    public AdBaseRequest(Context context, String path, Enum<?>... positions) {
        super(RequestManagerCenter.getInstance().getServerUrl(path));
        JSONArray names = new JSONArray();
        for (Enum<?> position : positions) {
            names.put(position.name());
        }
        addKeyValue("positions", names);
    }

    /**
     * Sends the request; the callback hears the answer. Returns the session id the request and
     * its statistics go under.
     */
    public String getAdInfo(AdRequestCallback<?> callback) {
        String sessionId = UUID.randomUUID().toString();
        addKeyValue("session_id", sessionId);
        callback.onRequestStart(sessionId);
        AdSocketManager.getInstance().send(this, callback);
        return sessionId;
    }
}
