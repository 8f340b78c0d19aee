package com.dradenix.opevent;

/**
 * Told when the events of a page have been fetched (onSuccess) or could not be (onFailure).
 */
public interface OperationEventUpdateListener {
    void onSuccess();

    void onFailure();
}
