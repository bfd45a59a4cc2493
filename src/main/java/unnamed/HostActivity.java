/* MainActivity's base (AndroidX's, flattened): context listeners, saved-state registry, back dispatch. */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as its own saved-state owner and back dispatcher. onCreate puts the incoming bundle into
 * the registry and runs every context listener before the framework's onCreate.
 * onSaveInstanceState writes each provider's bundle under its key and marks the state saved. A
 * back press goes to the single registered callback, or to the default behaviour when none is set.
 */
public class HostActivity extends Activity {
    public final SavedStateController savedStateController = new SavedStateController();
    /**
     * A second name for the same controller object, so both fields always refer to one instance.
     */
    public final SavedStateController controller = savedStateController;
    public final ArrayList<ContextListener> contextListeners = new ArrayList<>();
    public BackPressCallback backCallback;

    public void addOnContextAvailableListener(ContextListener listener) {
        contextListeners.add(listener);
    }

    @Override
    public void onCreate(Bundle state) {
        // Set before the listeners run, because a listener may consume entries from this bundle;
        // it is null on a fresh start.
        savedStateController.registry.restored = state;
        for (ContextListener listener : contextListeners) {
            listener.onContextAvailable(this);
        }
        super.onCreate(state);
    }

    /* A configuration change or a new intent makes the saved state stale. */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        new ConfigIntentConsumer(this, (byte) 0).accept(config);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        new ConfigIntentConsumer(this, (byte) 1).accept(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Provider keys become bundle keys, so a provider registered as "androidx:appcompat" comes
        // back under that key, where ContextListener consumes it on restore.
        for (Map.Entry<String, SavedStateProvider> entry : savedStateController.registry.providers.entrySet()) {
            outState.putBundle(entry.getKey(), entry.getValue().saveState());
        }
        savedStateController.stateSaved = true;
    }

    /* The activity is its own back dispatcher. */
    public HostActivity getOnBackPressedDispatcher() {
        return this;
    }

    public void addCallback(BackPressCallback callback, HostActivity owner) {
        // Only one callback is kept, so a later call replaces the earlier one.
        backCallback = callback;
    }

    @Override
    public void onBackPressed() {
        if (backCallback != null) {
            backCallback.handleOnBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
