package com.dradenix.iapi.app;

/**
 * The app module's API.
 */
public interface IAppApi {
    /**
     * Starts the SDKs that may run only after the user has agreed to the terms.
     */
    void initSDK();
}
