/*
 * Public static numeric defaults that are not final, so any code can reassign them.
 */
package app.detection;

public abstract class Defaults {
    public static int unsetValue = -1;
    public static double negativeZero = -0.0;
    public static int minThreshold = -10;

    public static int maxCount = 5;
}
