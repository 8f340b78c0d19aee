package com.dradenix.pickerview.listener;

/**
 * Told the wheel position the user settled on after scrolling.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
