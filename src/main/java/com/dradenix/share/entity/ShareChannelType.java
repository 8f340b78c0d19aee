package com.dradenix.share.entity;

/**
 * Where a share goes.
 */
public enum ShareChannelType {
    WX_FRIEND,
    WX_TIMELINE,
    QQ,
    WB,
    MESSAGE
}
