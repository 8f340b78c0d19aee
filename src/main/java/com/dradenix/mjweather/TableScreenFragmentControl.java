/*
 * Forwards the lifecycle and permission callbacks of TableScreenFragment to methods on that
 * fragment, and logs a statistics event when the view is inflated. After the view is created it
 * picks one startup step. It shows the permission dialog if the first-run dialog is not hidden for
 * good, starts the splash timeout if the user has already agreed, and otherwise shows the
 * agreement dialog.
 */
package com.dradenix.mjweather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.preferences.ToolPrefer;
import com.garvenia.area.AreaManagePrefer;

import java.util.List;

public class TableScreenFragmentControl {
    private final TableScreenFragment fragment;

    public TableScreenFragmentControl(TableScreenFragment tableScreenFragment) {
        this.fragment = tableScreenFragment;
        new DefaultPrefer();
    }

    private void showStartupDialogs() {
        if (fragment.getActivity() != null) {
            DeviceTool.setTransparentStatusBar(fragment.getActivity().getWindow());
        }
        // A stored 0 means the permission dialog has not been hidden, so it comes before the
        // agreement check.
        if (AreaManagePrefer.getInstance().getIsHideFirstRunPermissionDialogForever() == 0) {
            fragment.showPermissionRequestDialog();
        } else if (new ToolPrefer().getShowedAgree()) {
            fragment.scheduleSplashTimeout();
        } else {
            fragment.showAgreementDialog(false);
        }
    }

    public void onCreate(Bundle bundle) {
        fragment.trackSplashShowType(bundle);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View splashView = fragment.inflateSplashView(inflater, viewGroup, bundle);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "1");
        return splashView;
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
        fragment.handleDeniedPermissions(requestCode, perms);
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        fragment.handleGrantedPermissions(requestCode, perms);
    }

    public void onSplashFinish(boolean isClick) {
        fragment.onSplashAdFinished(isClick);
    }

    /**
     * Stopping is handled the same way as the splash timing out.
     */
    public void onStop() {
        fragment.onSplashTimeout();
    }

    public void onViewCreated() {
        showStartupDialogs();
    }
}
