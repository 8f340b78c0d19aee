/*
 * Extends the shared typhoon data presenter with a lookup from a typhoon type code to its display
 * name; the constructor only passes the context up.
 */
package com.dradenix.mjweather.typhoon.presenter;

import android.content.Context;

/**
 * The typhoon map's words and colours, with the names of the typhoon types.
 */
public class TyphoonDataPresenter extends com.dradenix.mjweather.typhoon.newversion.presenter.TyphoonDataPresenter {

    public TyphoonDataPresenter(Context context) {
        super(context);
    }

    /**
     * Codes match ignoring case, so "ty" and "TY" give the same name; null or any unknown code
     * falls through to "--".
     */
    public String getTyphoonName(String type) {
        if ("TD".equalsIgnoreCase(type)) {
            return "热带低压";
        } else if ("TS".equalsIgnoreCase(type)) {
            return "热带风暴";
        } else if ("STS".equalsIgnoreCase(type)) {
            return "强热带风暴";
        } else if ("TY".equalsIgnoreCase(type)) {
            return "台风";
        } else if ("STY".equalsIgnoreCase(type)) {
            return "强台风";
        } else if ("SuperTY".equalsIgnoreCase(type)) {
            return "超强台风";
        }
        return "--";
    }
}
