/*
 * Routes lifecycle events to ShortWeatherView: ON_PAUSE calls onPause, ON_RESUME calls onResume,
 * and every other event is ignored.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ShortWeatherView_LifecycleAdapter implements GeneratedAdapter {

    final ShortWeatherView view;

    ShortWeatherView_LifecycleAdapter(ShortWeatherView view) {
        this.view = view;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The view declares no ON_ANY method, so the onAny pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // When a logger is passed, approveCall lets each method run only once per dispatch.
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                view.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                view.onResume();
            }
            return;
        }
    }
}
