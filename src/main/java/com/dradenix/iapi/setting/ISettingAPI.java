package com.dradenix.iapi.setting;

/**
 * The settings module's API.
 */
public interface ISettingAPI {
    /**
     * Whether the developer console has turned develop mode on.
     */
    boolean isDevelopMod();
}
