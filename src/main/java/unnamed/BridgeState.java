/* What initBridge builds the bridge from: the activity, plugin lists, overrides and saved state. */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public final class BridgeState {
    public final Activity activity;
    public final ArrayList<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
    public final ArrayList<Plugin> pluginOverrides = new ArrayList<>();
    public final ArrayList<Object> cordovaPlugins = new ArrayList<>();
    public Bundle savedState;

    public BridgeState(Activity activity) {
        this.activity = activity;
    }
}
