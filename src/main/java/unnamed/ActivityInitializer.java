/* Applies ActivityConfig.defaultMode to an activity's window. */
package unnamed;

import android.app.Activity;

public final class ActivityInitializer {
    public static void initialize(Activity activity) {
        activity.getWindow().setSoftInputMode(ActivityConfig.defaultMode);
    }
}
