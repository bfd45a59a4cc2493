/*
 * Runs ActivityInitializer on every newly created activity; getClass makes a null activity throw
 * NullPointerException before initialization.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedHandler extends ActivityCallbacks {
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    activity.getClass();
    ActivityInitializer.initialize(activity);
  }
}
