package com.dradenix.mjad.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad state kept while the app runs: the eggs and new-background eggs the user removed by
 * clicking them, so they are not shown again.
 */
public class AdParams {
    public static final List<Long> idForRemovedEggs = new ArrayList<>();
    public static final List<Long> idForRemovedNewBgEggs = new ArrayList<>();
}
