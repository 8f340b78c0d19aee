package com.dradenix.dialog.type;

/**
 * Kind of dialog a builder makes; MJDialog picks the control for it.
 */
public enum ETypeDialog {
    DEFAULT,
    CUSTOM,
    LOADING,
    LIST,
    CLOSE_PROMPT,
    SINGLE_WHEEL,
    PICK_TIME
}
