package com.dradenix.mjad.common.data;

import com.dradenix.mjad.base.data.AdBaseInfo;

/**
 * An ad of one of the app's positions (weather page, day detail, me page, egg, ...).
 */
public class AdCommon extends AdBaseInfo {
    public static final long serialVersionUID = 1L;
    /** The local file of its material (video, or the hold picture once downloaded). */
    public String videoFilePath;
    /** 1 when the ad goes away once clicked. */
    public int is_disappear;
    /** Until when (ms) it may show; 0 for no limit. */
    public long endTime;

    @Override
    public String toString() {
        return "AdCommon{id=" + id + ", position=" + position + ", stat=" + adPositionStat
                + ", partener=" + partener + ", requestId=" + adRequeestId + '}';
    }
}
