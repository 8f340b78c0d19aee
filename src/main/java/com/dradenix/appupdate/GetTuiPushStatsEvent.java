package com.dradenix.appupdate;

/**
 * Posted when the push service's state is to be read again.
 */
public class GetTuiPushStatsEvent {
}
