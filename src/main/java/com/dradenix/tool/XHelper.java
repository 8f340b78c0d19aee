package com.dradenix.tool;

import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.Field;

/**
 * Turns off Xposed hooks in this process when the Xposed bridge is loaded.
 */
public class XHelper {

    public static void tryDisableXposed() {
        try {
            Class<?> bridge = ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            Field disableHooks = bridge.getDeclaredField("disableHooks");
            disableHooks.setAccessible(true);
            disableHooks.set(null, true);
        } catch (ClassNotFoundException e) {
            // no Xposed here
        } catch (Throwable t) {
            MJLogger.e("XHelper", t);
        }
    }
}
