package com.dradenix.mjpersonalmodule.title;

import androidx.lifecycle.ViewModel;

/**
 * How far (0 to 1) the personal floor must be pulled down for a release to open it; shared by the
 * drawer and its content in one activity.
 */
public class DrawerOffsetViewModel extends ViewModel {
    public float releaseSlideOffset = 0.3f;
}
