/*
 * A global layout listener for the login screens that detects the soft keyboard and rearranges
 * views around it. The constructor looks up views by id, falling back to the title bar when
 * rl_background is missing, and caches their margin params and the status bar height. On each
 * layout pass it measures the keyboard as the gap between the root layout height and the bottom of
 * the visible window. When that height changes, it either lifts the treaty layout above the
 * keyboard and moves know_cool down, or restores the default margins.
 */
package com.dradenix.mjweather.me.presenter;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class BaseMobileLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private Activity activity;
    private ViewGroup.MarginLayoutParams backgroundParams;
    private View backgroundView;
    private ViewGroup.MarginLayoutParams treatyParams;
    private View treatyLayout;
    private ViewGroup.MarginLayoutParams knowCoolParams;
    private View knowCoolView;
    /**
     * 获取当前窗口实际的可见区域
     */
    private Rect visibleFrame;
    /**
     * The keyboard height from the last applied layout; it starts at 0, so a pass with no keyboard
     * changes nothing.
     */
    private int lastKeyboardHeight;
    /**
     * Holds the initial screen height, but each onGlobalLayout pass overwrites it with the root
     * layout height.
     */
    private int screenHeight;
    /**
     * 登录按钮
     */
    private View loginActionView;
    /**
     * 其他登陆的方式
     */
    private View switchLoginView;
    private int statusBarHeight;
    private View rootLayout;

    public BaseMobileLayoutListener(Activity activity) {
        this.activity = activity;
        this.visibleFrame = new Rect();
        knowCoolView = activity.findViewById(R.id.know_cool);
        loginActionView = activity.findViewById(R.id.tv_action_login);
        switchLoginView = activity.findViewById(R.id.tv_switch_login);
        treatyLayout = activity.findViewById(R.id.ll_treaty_layout);
        backgroundView = activity.findViewById(R.id.rl_background);
        if (backgroundView == null){
            backgroundView = activity.findViewById(R.id.login_by_username_titlebar);
        }
        if (backgroundView != null) {
            backgroundParams = (ViewGroup.MarginLayoutParams) backgroundView.getLayoutParams();
        }
        if (treatyLayout != null) {
            treatyParams = (ViewGroup.MarginLayoutParams) treatyLayout.getLayoutParams();
        }
        if (knowCoolView != null) {
            knowCoolParams = (ViewGroup.MarginLayoutParams) knowCoolView.getLayoutParams();
        }
        screenHeight = GlobalUtils.getScreenHeightWithoutCache(activity);
        statusBarHeight = DeviceTool.getStatusBarHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, the status bar height is taken from the root window insets
            // instead of the DeviceTool default.
            statusBarHeight = DeviceTool.getMaxStatusHeight(activity.getWindow().getDecorView().getRootWindowInsets());
        }
        rootLayout = activity.findViewById(R.id.root_layout);
    }

    @Override
    public void onGlobalLayout() {
        // Nothing is adjusted unless both the treaty layout and the root layout exist.
        if (treatyParams == null) {
            return;
        }
        if (rootLayout == null) {
            return;
        }
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int t = visibleFrame.bottom;
        int o = visibleFrame.top;
        screenHeight = rootLayout.getHeight();
        // For example, a root height of 2000 and a visible bottom of 1200 give a keyboard height
        // of 800, which is above 2000/4 = 500, so the keyboard is treated as shown.
        int keyboardHeight = screenHeight - visibleFrame.bottom;

        if (keyboardHeight != lastKeyboardHeight) {
            if (keyboardHeight > screenHeight / 4) {
                //布局变化超过屏幕四分之一，判断软件盘显示了
                int[] locationTreaty = new int[2];
                treatyLayout.getLocationOnScreen(locationTreaty);
                int[] locationLogin = new int[2];
                loginActionView.getLocationOnScreen(locationLogin);
                // This is the free space between the bottom of the login button and the top of the
                // treaty layout once the treaty is raised by the keyboard height. For example, a
                // treaty top of 1800, a keyboard of 800 and a login bottom of 900 leave 100.
                int bottomSpace = locationTreaty[1] - keyboardHeight - (locationLogin[1] + loginActionView.getHeight());
                if (bottomSpace <= 0) {
                    // With no room, the treaty sits 4dp above the keyboard (24dp minus 20dp) and
                    // know_cool is pinned 5dp below the status bar.
                    treatyParams.bottomMargin = DeviceTool.dp2px(24) + keyboardHeight - DeviceTool.dp2px(20);
                    knowCoolParams.topMargin = DeviceTool.dp2px(5) + statusBarHeight;
                } else {
                    treatyParams.bottomMargin = DeviceTool.dp2px(12) + keyboardHeight;
                    //顶部空余空间+底部空余空间
                    int topSpace = bottomSpace + (backgroundView.getHeight() + backgroundParams.bottomMargin);
                    if (topSpace > knowCoolParams.topMargin * 2) {
                        knowCoolParams.topMargin = topSpace / 2 + statusBarHeight;
                    } else {
                        knowCoolParams.topMargin = DeviceTool.dp2px(5) + statusBarHeight;
                    }
                }
                // The background is hidden only after its height has been read above.
                backgroundView.setVisibility(View.GONE);
                switchLoginView.setVisibility(View.GONE);
            } else {
                //否则认为软键盘隐藏了
                treatyParams.bottomMargin = DeviceTool.dp2px(24);
                backgroundView.setVisibility(View.VISIBLE);
                switchLoginView.setVisibility(View.VISIBLE);
                knowCoolParams.topMargin = DeviceTool.dp2px(25);
            }
            // Setting the params triggers another layout pass. Storing lastKeyboardHeight means
            // that pass sees no change and skips, instead of applying the margins again.
            treatyLayout.setLayoutParams(treatyParams);
            knowCoolView.setLayoutParams(knowCoolParams);
            lastKeyboardHeight = keyboardHeight;
        }
    }
}
