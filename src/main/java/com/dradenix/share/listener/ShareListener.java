package com.dradenix.share.listener;

import com.dradenix.share.entity.ShareChannelType;

/**
 * Told how a share to a channel ended.
 */
public interface ShareListener {
    void onSuccess(ShareChannelType channelType);

    void onError(ShareChannelType channelType);

    void onCancel(ShareChannelType channelType);
}
