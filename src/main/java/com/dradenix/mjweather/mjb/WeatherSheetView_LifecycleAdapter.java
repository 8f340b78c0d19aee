/*
 * Forwards lifecycle events to the sheet view: ON_RESUME calls onResume and ON_PAUSE calls
 * onPause, while onAny calls and other events are ignored.
 */
package com.dradenix.mjweather.mjb;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class WeatherSheetView_LifecycleAdapter implements GeneratedAdapter {
  final WeatherSheetView view;

  WeatherSheetView_LifecycleAdapter(WeatherSheetView view) {
    this.view = view;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      // With a logger present, approveCall guards against the same method being invoked twice for
      // one dispatch; without one, the call always goes through.
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        view.onResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onPause", 1)) {
        view.onPause();
      }
      return;
    }
  }
}
