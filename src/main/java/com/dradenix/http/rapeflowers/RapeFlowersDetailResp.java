package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * A rape-flower spot: its name, how far the flowers are out, the words about it, and whether the
 * user subscribed to it.
 */
public class RapeFlowersDetailResp extends MJBaseRespRc {
    public long spot_id;
    public String spot_name;
    public String flower_status;
    public String description;
    public boolean has_sub;
}
