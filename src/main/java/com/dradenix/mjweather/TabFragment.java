package com.dradenix.mjweather;

import android.app.Dialog;
import android.view.View;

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

    /**
     * Closes the blocking ad's dialog if it shows.
     */
    public void cancelBlockingDialog() {
        if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
            mAdBlockDialog.dismiss();
        }
    }

    /**
     * The blocking ad over the tab when the tab is the current one, and its floating icon at
     * iconMarginLeft from the left. from tells where the ad came from (256 the main tab host).
     */
    public void showAdBlockingWithIcon(AdBlocking blocking, int iconMarginLeft, boolean isCurrentTab, int from) {
        showAdBlockingWithOutIcon(blocking, isCurrentTab, from);
        showAdBlockingOnlyIcon(blocking, from);
        if (mDragFloatButton != null && blocking != null && blocking.icon != null) {
            mDragFloatButton.setX(iconMarginLeft);
        }
    }

    /**
     * The blocking ad over the tab, when the tab is the current one.
     */
    public void showAdBlockingWithOutIcon(AdBlocking blocking, boolean isCurrentTab, int from) {
        if (isCurrentTab) {
            showAdBlocking(blocking);
        }
    }

    /**
     * The blocking ad's floating icon alone; tapping it shows the blocking ad.
     */
    public void showAdBlockingOnlyIcon(final AdBlocking blocking, int from) {
        if (mDragFloatButton == null || blocking == null || blocking.icon == null) {
            return;
        }
        mDragFloatButton.setImageDrawable(blocking.icon);
        mDragFloatButton.setVisibility(View.VISIBLE);
        mDragFloatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdBlocking(blocking);
            }
        });
    }

    public void hideAdBlockingIcon() {
        if (mDragFloatButton != null) {
            mDragFloatButton.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the blocking ad and its icon away.
     */
    public void hideDrawableAndBlockingIcon() {
        hideAdBlockingIcon();
        cancelBlockingDialog();
    }
}
