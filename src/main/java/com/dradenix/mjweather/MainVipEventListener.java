/*
 * Handles the result of the operation-event request for the VIP slot on the main weather page.
 * Both outcomes store whether the member tab should show, then post a TabMemberEvent so listeners
 * on the bus can read that flag again; a failure always hides the tab. On success it also
 * refreshes the activity's VIP frame on the UI thread. It then stores in process preferences
 * whether the event at this listener's position carries a frame link, along with that link as the
 * URL.
 */
package com.dradenix.mjweather;

import android.os.Looper;
import android.text.TextUtils;

import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.tabmember.TabMemberEvent;
import com.dradenix.mjweather.tabmember.TabMemberHelper;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.log.MJLogger;

class MainVipEventListener implements OperationEventUpdateListener {
    /**
     * Slot index passed to OperationEventPosition, together with the main-page VIP region, to find
     * the event for this listener.
     */
    final int position;
    final AreaInfo areaInfo;
    final MainActivity activity;

    MainVipEventListener(MainActivity mainActivity, AreaInfo areaInfo, int position) {
        this.activity = mainActivity;
        this.areaInfo = areaInfo;
        this.position = position;
    }

    @Override
    public void onFailure() {
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        defaultPrefer.setShowTabMember(false);
        Bus.getInstance().post(new TabMemberEvent());
    }

    @Override
    public void onSuccess() {
        MJLogger.d("zodiacc", "requestMainVipEvent: ");
        boolean shouldShow = TabMemberHelper.checkShouldShowTabMember();
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        defaultPrefer.setShowTabMember(shouldShow);
        Bus.getInstance().post(new TabMemberEvent());
        ProcessPrefer vipPrefer = new ProcessPrefer();
        // Frame updates must run on the main thread, so a call from another thread hands the work
        // to runOnUiThread through UpdateVipFrameRunnable, which reads this listener's activity
        // and areaInfo.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            activity.runOnUiThread(new UpdateVipFrameRunnable(this));
        } else {
            MainActivity.updateVipFrame(activity, areaInfo);
        }
        OperationEvent operationEvent = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(position, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_VIP_INFO));
        // The frame counts as active only when an event exists and its link_param is non-empty; in
        // every other case the flag is cleared and the URL reset to an empty string.
        if (operationEvent != null && !TextUtils.isEmpty(operationEvent.link_param)) {
            vipPrefer.setVipFrameStats(true);
            vipPrefer.setVipFrameUrl(operationEvent.link_param);
            return;
        }
        vipPrefer.setVipFrameStats(false);
        vipPrefer.setVipFrameUrl("");
    }
}
