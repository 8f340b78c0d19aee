package com.dradenix.mjad.tab.data;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdBaseInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.tab.BlockingTabControl;

/**
 * A blocking ad of a tab page (weather, me, live): a popup picture over the page, a floating
 * icon it shrinks to, and an icon for the page's tab. A third-party one holds its SDK ad in
 * adCommon.
 */
public class AdBlocking extends AdBaseInfo {
    public static final long serialVersionUID = 1L;
    public long adId;
    /** 1 weather, 2 me, 3 live. */
    public int tabType;
    public boolean is_popup;
    public AdImageInfo blockingImageInfo;
    public AdBlockingIconInfo iconInfo = new AdBlockingIconInfo();
    public AdTabIcon tabIcon;
    public AdCommon adCommon;
    public transient Drawable blocking;
    public transient Drawable icon;
    public transient Drawable close;
    public transient Drawable closeAnimation;
    public boolean tabIconShow;
    public transient BlockingTabControl mBlockingTabControl;

    public boolean isBlockingValid() {
        return blockingImageInfo != null && !TextUtils.isEmpty(blockingImageInfo.imageUrl);
    }

    public boolean isIconValid() {
        return iconInfo != null && !TextUtils.isEmpty(iconInfo.iconUrl);
    }

    public boolean isTabIconValid() {
        return tabIcon != null && tabIcon.isValid();
    }
}
