package com.dradenix.mjweather.shorttimedetail.weather;

import com.dradenix.requestcore.MJException;

/**
 * Gets the short-time forecast of a point, or why it could not be had.
 */
public abstract class BaseShortApiCallback<T> {
    public abstract void onSuccess(T responseData);

    public abstract void onFailed(MJException e);
}
