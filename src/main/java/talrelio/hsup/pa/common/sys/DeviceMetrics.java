/*
 * Gives the pixel width, pixel height and density of the activity's display metrics through a
 * wrapper that getInstance creates on each call.
 */
package talrelio.hsup.pa.common.sys;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The activity's screen size in pixels and its density. */
public class DeviceMetrics {
    private final DisplayMetrics metrics;

    private DeviceMetrics(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public static DeviceMetrics getInstance(Activity activity) {
        return new DeviceMetrics(activity.getResources().getDisplayMetrics());
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }

    public float getDensity() {
        // Density scales dp to pixels; e.g. 2.0 makes 100 dp into 200 pixels.
        return metrics.density;
    }
}
