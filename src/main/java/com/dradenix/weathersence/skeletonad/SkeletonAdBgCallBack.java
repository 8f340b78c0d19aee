package com.dradenix.weathersence.skeletonad;

import org.jetbrains.annotations.NotNull;

/**
 * Told how loading and playing the resources of a skeleton ad went.
 */
public interface SkeletonAdBgCallBack {
    void onLoadResourceFailed(long bizId, @NotNull Exception exception);

    void onLoadResourceSuccess(long bizId);

    void onPlayFailed(long bizId, @NotNull Exception exception);

    void onPlaySuccess(long bizId);
}
