package com.dradenix.mvpframe.delegate;

/**
 * Called once the loading view is really gone, so follow-up work does not race it.
 */
public interface ILoadingCallback {
    void onDialogDismiss();
}
