package com.dradenix.mjad.tab;

/**
 * Hears the cached tab ad's top picture url (null when there is none).
 */
public interface LoadAdTabTopListener {
    void onLoadAdTop(String topUrl);
}
