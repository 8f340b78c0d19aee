/*
 * Forwards lifecycle events to a RadarMapViewContainerView: ON_RESUME calls its onResume and
 * ON_PAUSE calls its onPause, while other events and the any-event pass are ignored.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RadarMapViewContainerView_LifecycleAdapter implements GeneratedAdapter {
    final RadarMapViewContainerView mReceiver;

    RadarMapViewContainerView_LifecycleAdapter(RadarMapViewContainerView receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is supplied, the call runs only if the logger approves it for this
            // method name and call type.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
        }
    }
}
