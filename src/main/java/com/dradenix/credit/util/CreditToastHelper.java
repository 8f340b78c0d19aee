/*
 * Turns what a credit task earned into one toast.
 */
package com.dradenix.credit.util;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

/**
 * Tells the user what a credit task earned.
 */
public class CreditToastHelper {

    public void show(String taskName, int inkrity, int inkShell, int taskNum) {
        StringBuilder text = new StringBuilder(taskName);
        // Each amount is added only when above zero: with inkrity 5 and inkShell 0, the toast is
        // the task name followed by the ink string formatted with 5.
        if (inkrity > 0) {
            text.append(DeviceTool.getStringById(R.string.account_credit_ink, inkrity));
        }
        if (inkShell > 0) {
            text.append(DeviceTool.getStringById(R.string.account_credit_shells, inkShell));
        }
        ToastTool.showToast(text.toString());
    }
}
