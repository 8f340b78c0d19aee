package com.dradenix.badge;

/**
 * What a badge counts: the bulletins of the app's assistant, or all unread messages of a
 * signed-in user (bulletins included).
 */
public enum BadgeType {
    MESSAGE_XIAOMO_COUNT,
    MESSAGE_TOTAL
}
