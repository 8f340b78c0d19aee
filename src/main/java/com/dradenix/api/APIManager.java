package com.dradenix.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where one module finds another's API: a module registers its implementation under the API
 * interface, others look it up by that interface and get null while none is registered.
 */
public class APIManager {
    private static final Map<Class<?>, Object> sApis = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> api, T implementation) {
        sApis.put(api, implementation);
    }

    public static void unRegister(Class<?> api) {
        sApis.remove(api);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getLocal(Class<T> api) {
        return (T) sApis.get(api);
    }
}
