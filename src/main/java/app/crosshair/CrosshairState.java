/*
 * Static state shared across screens; size starts at 500, which the start button treats as unset.
 */
package app.crosshair;

public class CrosshairState {
    public static boolean showHint = true;
    public static int size = 500;
    public static boolean premium = false;
    public static boolean selectionMade = false;
}
