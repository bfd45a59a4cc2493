/*
 * One small class in three roles: the activity's saved-state registry (providers by key), a
 * notification's content (title and body read from FCM's extras), and a part of CompositeKey.
 */
package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;

public final class Scope {
    public String title;
    public String body;
    public final LinkedHashMap<String, SavedStateProvider> providers = new LinkedHashMap<>();
    /* The state the activity was created with; each key is handed out once. */
    public Bundle restored;

    public Scope() {
    }

    public Scope(MessageParser parser) {
        title = parser.bundle.getString("gcm.n.title");
        body = parser.bundle.getString("gcm.n.body");
    }

    public void register(String key, SavedStateProvider provider) {
        providers.put(key, provider);
    }

    public Bundle consumeRestoredState(String key) {
        if (restored == null) {
            return null;
        }
        Bundle state = restored.getBundle(key);
        restored.remove(key);
        return state;
    }
}
