package com.dradenix.mjad.tab.data;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdBaseInfo;
import com.dradenix.mjad.base.data.AdImageInfo;

/**
 * The tab ad: pictures over (the weather page's title) and under the tab bar, and the icons of
 * the five tabs.
 */
public class AdTab extends AdBaseInfo {
    public static final long serialVersionUID = 1L;
    public AdImageInfo tabTop;
    public AdImageInfo tabBottom;
    public AdTabIcon tabHome;
    public AdTabIcon tabLive;
    public AdTabIcon tabVideo;
    public AdTabIcon tabMember;
    public AdTabIcon tabMy;

    public boolean isTabTopValid() {
        return tabTop != null && !TextUtils.isEmpty(tabTop.imageUrl);
    }

    public boolean isTabBottomValid() {
        return tabBottom != null && !TextUtils.isEmpty(tabBottom.imageUrl);
    }

    public boolean isTabIconValid() {
        return tabHome != null && tabHome.isValid() && tabLive != null && tabLive.isValid()
                && tabVideo != null && tabVideo.isValid() && tabMember != null && tabMember.isValid()
                && tabMy != null && tabMy.isValid();
    }

    /**
     * The icons in tab order.
     */
    public AdTabIcon[] icons() {
        return new AdTabIcon[]{tabHome, tabLive, tabVideo, tabMember, tabMy};
    }
}
