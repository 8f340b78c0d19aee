// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.module.telemetry;

/** Keeps the user's telemetry choice; the stand-in sends no telemetry either way. */
public class TelemetryImpl {
    private static TelemetryImpl instance;

    private boolean enabled = true;

    public static synchronized TelemetryImpl getInstance() {
        if (instance == null) {
            instance = new TelemetryImpl();
        }
        return instance;
    }

    public void setUserTelemetryRequestState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getUserTelemetryRequestState() {
        return enabled;
    }
}
