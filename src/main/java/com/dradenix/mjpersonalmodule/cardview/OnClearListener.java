package com.dradenix.mjpersonalmodule.cardview;

/**
 * Asked to take the new-user guides away, on any touch of a card.
 */
public interface OnClearListener {
    void clearGuide();
}
