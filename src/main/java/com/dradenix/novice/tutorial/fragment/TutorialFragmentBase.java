package com.dradenix.novice.tutorial.fragment;

import androidx.fragment.app.Fragment;

/**
 * A page of the tutorial; the pager starts the animation of the page shown and stops the others.
 */
public abstract class TutorialFragmentBase extends Fragment {

    public abstract void startAnimation();

    public abstract void stopAnimation();
}
