package com.dradenix.requestcore;

/**
 * Result of a call made through an API class rather than a request.
 */
public interface IMojiCallBack<T> {

    void onSuccess(T result);

    void onFailed(MJException exception);
}
