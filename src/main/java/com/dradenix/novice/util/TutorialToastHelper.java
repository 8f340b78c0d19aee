package com.dradenix.novice.util;

import android.widget.Toast;

import com.dradenix.novice.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.toast.PatchedToast;

/**
 * Toasts of the tutorial pages.
 */
public class TutorialToastHelper {

    /**
     * Tells the user to agree to the terms before going on.
     */
    public void showAgreementToast() {
        PatchedToast.makeText(AppDelegate.getAppContext(), R.string.tutorial_agree_first, Toast.LENGTH_SHORT).show();
    }
}
