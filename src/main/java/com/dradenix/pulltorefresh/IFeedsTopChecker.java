package com.dradenix.pulltorefresh;

/**
 * Asked by a pull-to-refresh list whether its feed is pinned to the top, where a pull must not
 * refresh the page.
 */
public interface IFeedsTopChecker {
    boolean isFeedsTop();
}
