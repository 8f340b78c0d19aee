/*
 * Gives EventBus a prebuilt table from subscriber class to its handler methods, filled once by the
 * static block when the class loads, so handlers can be found without scanning each class. A class
 * not in the table gets null.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus index of the city management module: its subscriber classes in this build with their
 * handler methods, as MJWeatherCoreBusIndex lists those of the weather core.
 */
public class MJAreaModuleBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    static {
        // true asks EventBus to look at superclasses; both handlers are called on the main thread.
        putIndex(new SimpleSubscriberInfo(com.garvenia.area.AreaManageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", com.dradenix.account.data.event.VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", com.dradenix.account.data.event.FreeAdUserLoginEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keyed by subscriber class, so a second entry for a class would replace the first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
