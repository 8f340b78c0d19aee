package com.dradenix.mjad.common;

/**
 * What a page adds to the clicks of its ads: the page the click came from.
 */
public class AdIntentParamsDelegate {
    public final String source;

    public AdIntentParamsDelegate(String source) {
        this.source = source;
    }
}
