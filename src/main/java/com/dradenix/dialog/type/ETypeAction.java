package com.dradenix.dialog.type;

/**
 * The dialog button that was pressed.
 */
public enum ETypeAction {
    POSITIVE,
    NEGATIVE
}
