/*
 * Wraps Activity.overridePendingTransition, which takes effect only when called right after
 * startActivity or finish.
 */
package talrelio.hsup.pa.ui;

import android.app.Activity;

public class ActivityHelper {
    /** Fades between the activity and the one it has just started. */
    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
