package com.dradenix.credit.util;

import com.dradenix.tool.ToastTool;

/**
 * Tells the user what a credit task earned.
 */
public class CreditToastHelper {

    public void show(String taskName, int inkrity, int inkShell, int taskNum) {
        StringBuilder text = new StringBuilder(taskName);
        if (inkrity > 0) {
            text.append(" 墨迹值+").append(inkrity);
        }
        if (inkShell > 0) {
            text.append(" 墨贝+").append(inkShell);
        }
        ToastTool.showToast(text.toString());
    }
}
