package com.dradenix.pickerview.adapter;

/**
 * Items of a WheelView and the text each one shows.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    String getPickContentText(int index);
}
