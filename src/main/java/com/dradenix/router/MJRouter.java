package com.dradenix.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens screens by route path: build(path) gives a Postcard that collects extras, and start()
 * resolves the path through ActivityInfo's table (the paths the activities declare with @Router)
 * and starts the target activity with them. Started without an activity context, the target
 * opens in a new task.
 */
public class MJRouter {
    private static final String TAG = "MJRouter";
    private static final MJRouter INSTANCE = new MJRouter();

    private final Map<String, RouteMeta> atlas = new HashMap<>();

    private MJRouter() {
        ActivityInfo.load(atlas);
    }

    public static MJRouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * The target class of a path, or null when the path is unknown or its class is not in the app.
     */
    Class<?> resolve(String path) {
        RouteMeta meta = atlas.get(path);
        if (meta == null) {
            return null;
        }
        try {
            return Class.forName(meta.getDestination());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public class Postcard {
        private final String path;
        private final Bundle extras = new Bundle();

        Postcard(String path) {
            this.path = path;
        }

        public Postcard withInt(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public Postcard withString(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        /**
         * A parameter of a link, which comes as text: a whole number goes on as an int extra,
         * other text as a string extra.
         */
        public Postcard withParam(String key, String value) {
            return value.matches("-?\\d{1,9}") ? withInt(key, Integer.parseInt(value)) : withString(key, value);
        }

        public Postcard withParcelable(String key, Parcelable value) {
            extras.putParcelable(key, value);
            return this;
        }

        public boolean start() {
            return start(AppDelegate.getAppContext());
        }

        /**
         * @return false when the path does not lead to an activity of the app
         */
        public boolean start(Context context) {
            Class<?> target = resolve(path);
            if (target == null || !Activity.class.isAssignableFrom(target)) {
                MJLogger.e(TAG, "no activity for route " + path);
                return false;
            }
            Intent intent = new Intent(context, target);
            intent.putExtras(extras);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
