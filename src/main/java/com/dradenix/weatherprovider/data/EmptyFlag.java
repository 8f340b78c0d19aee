package com.dradenix.weatherprovider.data;

/**
 * A part of the weather that the server may mark as having no data.
 */
public abstract class EmptyFlag {

    private boolean mEmpty;

    public boolean isEmpty() {
        return mEmpty;
    }

    public void setEmpty(boolean empty) {
        mEmpty = empty;
    }
}
