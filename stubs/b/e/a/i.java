package b.e.a;

import android.app.Activity;

/**
 * Stand-in for a minified status-bar helper that can't be identified or had: it keeps what
 * it is given and applies nothing.
 */
public class i {
    public final Activity activity;
    public String color;
    public boolean enabled;

    private i(Activity activity) {
        this.activity = activity;
    }

    public static i Y2(Activity activity) {
        return new i(activity);
    }

    public i s2(String color) {
        this.color = color;
        return this;
    }

    public i C2(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void P0() {
    }
}
