package com.norrovel.sdk.libs.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales the display metrics so that the design width in dp spans the screen.
 */
public class ScreenCompact {

    /**
     * Scales the metrics of the given resources in place and returns them.
     *
     * @param isBaseOnHeight whether the design size is a height
     * @param fontScale      scaledDensity over density
     * @param designSize     the design width (or height) in dp
     * @param minSdk         below this API level nothing is changed
     */
    public static Resources apply(boolean isBaseOnHeight, Resources resources, float fontScale, float designSize, int minSdk) {
        if (android.os.Build.VERSION.SDK_INT < minSdk) {
            return resources;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        // Reads the system metrics, which this method never changes, so repeated calls do not
        // compound.
        float pixels = isBaseOnHeight ? system.heightPixels : system.widthPixels;
        // For example, 1080 px wide with a design of 360 dp gives density 3, so 360 dp spans the
        // screen.
        float density = pixels / designSize;
        // Changes the shared metrics in place. Everything using these resources sees the new
        // values until clear is called.
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        // For example, 3 × 160 gives 480.
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        return resources;
    }

    /**
     * Restores the metrics of the system.
     */
    public static void clear(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        metrics.density = system.density;
        metrics.scaledDensity = system.scaledDensity;
        metrics.densityDpi = system.densityDpi;
    }
}
