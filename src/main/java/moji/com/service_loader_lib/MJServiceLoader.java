package moji.com.service_loader_lib;

import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the implementations MJServiceImplPool registers for a type: the EventBus indexes of the
 * modules (SubscriberInfoIndex) and their start hooks (APILifeCycle). The pool is the app's own
 * list of its modules, so this library looks it up by name: without the pool every type has no
 * implementations.
 */
public class MJServiceLoader {
    private static final String POOL = "moji.com.service_loader_lib.MJServiceImplPool";

    @SuppressWarnings("unchecked")
    public static <T> List<T> load(Class<T> type) {
        try {
            Field field = Class.forName(POOL).getDeclaredField("servicesByType");
            field.setAccessible(true);
            Set<Object> services = ((Map<Class, Set<Object>>) field.get(null)).get(type);
            if (services != null) {
                return new ArrayList<>((Set<T>) (Set<?>) services);
            }
        } catch (ClassNotFoundException e) {
            MJLogger.w("MJServiceLoader", "no service pool in this build");
        } catch (ReflectiveOperationException e) {
            MJLogger.e("MJServiceLoader", e);
        }
        return Collections.emptyList();
    }
}
