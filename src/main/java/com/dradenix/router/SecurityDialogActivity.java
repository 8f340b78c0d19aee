/*
 * Gates intents that may leave the app. open() finds the package the intent resolves to and starts
 * it at once when SecurityTool counts it safe; otherwise it starts this activity with the intent
 * as an extra. onCreate() shows a confirm dialog, and allowing it records the package and starts
 * the target. Any dismissal finishes the activity, and an intent that nothing handles is logged
 * and dropped.
 */
package com.dradenix.router;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

/**
 * Opens an intent under SecurityTool's rules: a screen of this app, or an app the user already
 * allowed, opens at once; for any other app this transparent activity first asks the user.
 */
public class SecurityDialogActivity extends FragmentActivity {
    private static final String EXTRA_TARGET = "security_target_intent";

    public static void open(Context context, Intent intent) {
        // A null context or intent returns quietly, with nothing started.
        if (context == null || intent == null) {
            return;
        }
        String targetPackage = SecurityTool.targetPackage(context, intent);
        if (targetPackage == null) {
            MJLogger.w("SecurityDialogActivity", "nothing handles " + intent);
            return;
        }
        if (SecurityTool.isSafe(context, targetPackage)) {
            startTarget(context, intent);
            return;
        }
        Intent ask = new Intent(context, SecurityDialogActivity.class);
        // An Intent is Parcelable, so it travels whole as an extra and is read back in onCreate.
        ask.putExtra(EXTRA_TARGET, intent);
        startTarget(context, ask);
    }

    private static void startTarget(Context context, Intent intent) {
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK; this covers both the target and the
        // asking screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent target = getIntent().getParcelableExtra(EXTRA_TARGET);
        // The package is resolved again because the target may no longer resolve; in that case the
        // activity closes without showing a dialog.
        final String targetPackage = target == null ? null : SecurityTool.targetPackage(this, target);
        if (targetPackage == null) {
            finish();
            return;
        }
        MJDialog dialog = new MJDialogDefaultControl.Builder(this)
                .content(R.string.mj_security_leave_app)
                .positiveText(R.string.mj_security_allow)
                .negativeText(android.R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog<MJDialogDefaultControl.Builder> dialog, @NonNull ETypeAction which) {
                        // The allowance is stored before the start, so later opens of this package
                        // skip the dialog until cleanOldData() drops it on a later day.
                        SecurityTool.allow(targetPackage);
                        startActivity(target);
                    }
                })
                .build();
        // Allow, cancel and back all dismiss the dialog, so the transparent activity closes
        // whenever the dialog does.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
