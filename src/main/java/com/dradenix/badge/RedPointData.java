package com.dradenix.badge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The unread counts the badges show. Badges listen while they are attached.
 */
public class RedPointData {
    private static final RedPointData INSTANCE = new RedPointData();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private volatile int xiaomoCount;
    private volatile int userMessageCount;

    public static RedPointData getInstance() {
        return INSTANCE;
    }

    public int getMsgNumByType(BadgeType type) {
        if (type == BadgeType.MESSAGE_XIAOMO_COUNT) {
            return xiaomoCount;
        }
        return type == BadgeType.MESSAGE_TOTAL ? xiaomoCount + userMessageCount : 0;
    }

    public void setCounts(int xiaomo, int userMessages) {
        xiaomoCount = xiaomo;
        userMessageCount = userMessages;
        notifyChanged();
    }

    /**
     * The messages of the type were read: the bulletins alone, or everything for MESSAGE_TOTAL.
     */
    public void clearReadedMessage(BadgeType type) {
        xiaomoCount = 0;
        if (type == BadgeType.MESSAGE_TOTAL) {
            userMessageCount = 0;
        }
        notifyChanged();
    }

    void addListener(Runnable listener) {
        listeners.add(listener);
    }

    void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    private void notifyChanged() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
