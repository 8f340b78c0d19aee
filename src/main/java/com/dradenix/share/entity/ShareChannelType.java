package com.dradenix.share.entity;

/**
 * Where a share goes.
 */
public enum ShareChannelType {
    WX_FRIEND,
    WX_TIMELINE,
    QQ,
    WB,
    MESSAGE,
    /**
     * Not a channel of its own: the page makes a poster of itself to save or share.
     */
    GENERATE_POSTER
}
