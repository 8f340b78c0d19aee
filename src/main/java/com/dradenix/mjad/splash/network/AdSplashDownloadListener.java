package com.dradenix.mjad.splash.network;

import com.dradenix.mjad.splash.data.AdSplash;

/**
 * Hears whether a splash's material arrived (whole).
 */
public interface AdSplashDownloadListener {
    void onSuccess(AdSplash splash);

    void onFailed(AdSplash splash);
}
