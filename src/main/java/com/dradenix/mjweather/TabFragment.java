package com.dradenix.mjweather;

import com.dradenix.base.MJFragment;

/**
 * A fragment hosted as a tab of the main tab host. The tab host hides and shows tab fragments
 * instead of recreating them, and each switch reaches the fragment as onHide or onShow.
 */
public abstract class TabFragment extends MJFragment {

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    /**
     * The tab became the current one again.
     */
    protected void onShow() {
    }

    /**
     * Another tab was selected.
     */
    protected void onHide() {
    }
}
