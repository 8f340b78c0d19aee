package com.dradenix.tool;

import android.os.Build;
import android.view.View;

/**
 * Meizu phones show a software navigation bar ("smart bar") that full-screen pages hide.
 */
public class MeizuTool {

    public static void hide(View decorView) {
        if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
