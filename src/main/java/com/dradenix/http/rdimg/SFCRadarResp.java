package com.dradenix.http.rdimg;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Radar frames of the short-time map.
 */
public class SFCRadarResp extends MJBaseRespRc {

    /**
     * One radar frame. time is the frame's "idx" in the radar tiles; 1000 or more means "the next
     * frame".
     */
    public static class RealEntity {
        public int time;
    }
}
