/*
 * Shows or hides a tappable operations banner inside a daily-detail page. createRedLeavesView
 * stores the banner view and then refreshes it, so it must run before any direct call to
 * refreshRedLeaveState, which reads that field.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.webview.EventJumpTool;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

public class RedLeavesControl {

    private ImageView bannerView;


    public void createRedLeavesView(OperationEvent event, ObservableScrollView scrollview) {
        bannerView = (ImageView) scrollview.findViewById(R.id.red_leaves_daily_banner);
        refreshRedLeaveState(event);
    }


    /**
     * 刷新Banner
     *
     * @param operationEvent banner图
     */
    public void refreshRedLeaveState(final OperationEvent operationEvent) {

        // The banner appears only when the event exists and has both an image path and a link
        // parameter; in every other case it is hidden.
        if (null != operationEvent && !TextUtils.isEmpty(operationEvent.picture_path)
                && !TextUtils.isEmpty(operationEvent.link_param)) {
            bannerView.setVisibility(View.VISIBLE);
            Picasso.get().load(operationEvent.picture_path).into(bannerView);
            // The show event is reported on every refresh that passes this check, tagged with the
            // entrance id.
            EventManager.getInstance().notifEvent(EVENT_TAG.DAILY_BANNER_SHOW, String.valueOf(operationEvent.entrance_id));
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the event's target using its link type, sub type and parameter, then
                    // reports the click with the same entrance id.
                    EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
                    EventManager.getInstance().notifEvent(EVENT_TAG.DAILY_BANNER_CLICK, String.valueOf(operationEvent.entrance_id));
                }
            });
        } else
            bannerView.setVisibility(View.GONE);
    }

}
