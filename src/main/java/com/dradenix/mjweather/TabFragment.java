package com.dradenix.mjweather;

import android.app.Dialog;

import com.dradenix.base.MJFragment;
import com.dradenix.mjad.tab.blocking.TabAdBlockFragment;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.view.DragFloatButton;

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

    /**
     * The blocking ad's dialog while it shows over this tab.
     */
    protected Dialog mAdBlockDialog;
    /**
     * The floating ad button of the tab page, found by the page in its layout.
     */
    protected DragFloatButton mDragFloatButton;
    private TabAdBlockFragment.DialogDismissInterface mDialogDismissInterface;

    /**
     * What waits for the tab's blocking ad to be gone.
     */
    public void setDialogDismissInterface(TabAdBlockFragment.DialogDismissInterface dismissInterface) {
        mDialogDismissInterface = dismissInterface;
    }

    /**
     * Shows a blocking ad over the tab, as the tab host calls it when the tab becomes current;
     * without an ad (null) what waits for it goes on at once.
     */
    public void showAdBlocking(AdBlocking blocking) {
        if (blocking == null || blocking.blocking == null || !isAdded()) {
            if (mDialogDismissInterface != null) {
                mDialogDismissInterface.dialogDismiss();
            }
            return;
        }
        TabAdBlockFragment dialog = new TabAdBlockFragment();
        dialog.setAdBlocking(blocking);
        dialog.setDialogDismissInterface(() -> {
            mAdBlockDialog = null;
            if (mDialogDismissInterface != null) {
                mDialogDismissInterface.dialogDismiss();
            }
        });
        dialog.showNow(getChildFragmentManager(), "tab_ad_block");
        mAdBlockDialog = dialog.getDialog();
    }
}
