/*
 * One process-wide map holds one Callback per integer id, and registering again replaces it.
 * report passes its arguments to that callback's onResult and does nothing for an unknown id.
 */
package app.crosshair.events;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps callbacks by id: a report reaches the registered callback, a check asks it for a value.
 */
public final class StatsReporter {
    private static final Map<Integer, Callback> callbacks = new ConcurrentHashMap<>();

    private StatsReporter() {
    }

    public static void register(int id, Callback callback) {
        callbacks.put(id, callback);
    }

    public static void unregister(int id) {
        callbacks.remove(id);
    }

    public static void report(Object sender, int id, Object... args) {
        Callback callback = callbacks.get(id);
        if (callback != null) {
            callback.onResult(args);
        }
    }

    public static boolean check(Object defaultValue, int id) {
        Callback callback = callbacks.get(id);
        // Only Boolean.TRUE passes. A registered callback's value wins over the default, so the
        // base Callback's null gives false.
        return Boolean.TRUE.equals(callback != null ? callback.getValue() : defaultValue);
    }
}
