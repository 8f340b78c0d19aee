package com.dradenix.viewcontrol;

import android.view.View;

/**
 * A controller that owns one view and fills it with data of type T.
 */
public interface IViewControl<T> {

    View createView();

    View getView();

    void fillData(T data);

    void onDestroy();
}
