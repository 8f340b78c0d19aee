package moji.com.service_loader_lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Finds the implementations MJServiceImplPool registers for a type: the EventBus indexes of the
 * modules (SubscriberInfoIndex) and their start hooks (APILifeCycle).
 */
public class MJServiceLoader {

    @SuppressWarnings("unchecked")
    public static <T> List<T> load(Class<T> type) {
        Set<Object> services = MJServiceImplPool.servicesByType.get(type);
        return services == null ? Collections.<T>emptyList() : new ArrayList<>((Set<T>) (Set<?>) services);
    }
}
