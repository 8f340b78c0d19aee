/*
 * Shows one operation-event banner image for the user's located city and opens the event's link
 * when tapped. Creating the view wires the click listener and runs the first lookup. The banner
 * then stays hidden until Picasso delivers a usable bitmap. The view's tag holds the event only
 * while a loaded image is on screen, and the click handler reads it from there, so a hidden or
 * failed banner does nothing when tapped.
 */
package com.dradenix.mjpersonalmodule.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjpersonalmodule.R;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.webview.EventJumpTool;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * 运营活动横幅
 */
public class BannerViewControl extends MJViewControl<String> implements View.OnClickListener {

    private ImageView bannerView;

    /**
     * Kept in a field because Picasso holds its Target only weakly; a target referenced solely by
     * the load call could be garbage-collected before any callback runs.
     */
    private Target bannerTarget;

    public BannerViewControl(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.personal_main_banner_item;
    }

    @Override
    public void onClick(View v) {
        // The tag is set only in onBitmapLoaded, so taps before a successful load or after a
        // failure find null and are ignored.
        Object tag = v.getTag();
        if (tag instanceof OperationEvent) {
            OperationEvent event = (OperationEvent) tag;
            EventJumpTool.processJump(event.link_type, event.link_sub_type, event.link_param);
        }
    }

    @Override
    protected void onCreatedView(View view) {
        bannerView = view.findViewById(R.id.iv_banner);
        bannerView.setOnClickListener(this);
        updateOPEvent();
    }

    /**
     * Can be called again to refresh; each call looks up the event anew, starts a new load and
     * replaces the stored target.
     */
    public void updateOPEvent() {
        AreaInfo locationArea = MJAreaManager.getLocationArea();
        // Without a located city there is no position to query, so the banner is hidden and its
        // tag cleared.
        if (locationArea == null) {
            bannerView.setVisibility(View.GONE);
            bannerView.setTag(null);
            return;
        }
        final OperationEvent operationEvent = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(locationArea.cityId,
                OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_NEGATIVE_FLOOR_BANNER));
        if (null != operationEvent && !TextUtils.isEmpty(operationEvent.picture_path)) {
            Picasso.get().load(operationEvent.picture_path).into(bannerTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // An unusable bitmap leaves the view as it was rather than hiding it.
                    if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        bannerView.setVisibility(View.VISIBLE);
                        bannerView.setImageBitmap(bitmap);
                        bannerView.setTag(operationEvent);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {
                    bannerView.setVisibility(View.GONE);
                    bannerView.setTag(null);
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            });
        } else {
            bannerView.setVisibility(View.GONE);
            bannerView.setTag(null);
        }
    }

    @Override
    protected void onBindViewData(String s) {

    }
}
