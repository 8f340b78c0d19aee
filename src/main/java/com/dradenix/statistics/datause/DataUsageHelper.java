package com.dradenix.statistics.datause;

import com.dradenix.requestcore.datause.DataUsageInterceptor;

/**
 * The app's data usage count.
 */
public class DataUsageHelper {

    /**
     * Drops the count of earlier days; called once a day.
     */
    public static void deleteOldRecord() {
        DataUsageInterceptor.resetTotal();
    }
}
