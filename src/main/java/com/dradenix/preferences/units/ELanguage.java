package com.dradenix.preferences.units;

import java.util.Locale;

/**
 * App language: DEFAULT follows the system.
 */
public enum ELanguage {
    DEFAULT(null),
    CN(Locale.SIMPLIFIED_CHINESE),
    EN(Locale.ENGLISH);

    public final Locale locale;

    ELanguage(Locale locale) {
        this.locale = locale;
    }
}
