package com.dradenix.mjad.tab;

/**
 * Hears a blocking ad's pictures as they are loaded.
 */
public interface BrandResLoadListener {
    void onBlockingPrepared();

    void onIconPrepared();

    /** The floating icon (drag button) is ready. */
    void onLoadDragBtnSuccess();

    void onResLoadMeBlockFailed();
}
