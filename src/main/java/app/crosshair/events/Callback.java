package app.crosshair.events;

/**
 * A callback kept by {@link StatsReporter}: callers override what they answer.
 */
public class Callback {
    public void onResult(Object... args) {
    }

    /**
     * A callback that doesn't override this makes StatsReporter.check() return false.
     */
    public Object getValue() {
        return null;
    }
}
