/*
 * Entry activity that forwards to ShortMainActivity and closes itself at once. Every boolean hook
 * it overrides from the base activity returns false.
 */
package com.dradenix.mjweather;

import android.content.Intent;
import android.os.Bundle;

import com.dradenix.base.MJActivity;
import com.dradenix.tool.log.MJLogger;

/**
 * 作为任务根启动时打开 ShortMainActivity，随后结束自身
 */
public class LauncherActivity extends MJActivity {

    protected boolean needTransparentStatusBar() {
        return false;
    }

    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected boolean checkAgreement() {
        return false;
    }

    protected boolean checkPermission() {
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only a task root starts the main screen. Otherwise this activity just finishes, and
            // whatever sits below it in the task shows again.
            if (isTaskRoot()) {
                Intent intent = new Intent(this, ShortMainActivity.class);
                startActivity(intent);
            }
        } catch (Throwable e) {
            MJLogger.e("LauncherActivity", e);
        }

        // This runs even after a caught failure, so the activity never stays open.
        this.finish();
    }

    /**
     * Left empty, so any transition animation requested on this activity is dropped.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {

    }
}
