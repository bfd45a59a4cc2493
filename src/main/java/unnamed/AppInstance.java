/* The flattened Firebase app: a registry of named apps, each with its context and background listeners. */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps instances by name in a static map guarded by LOCK, and only the "[DEFAULT]" entry is ever
 * created here. initialize builds that entry on its first call and returns the existing one
 * afterwards, so repeated calls are harmless. getDefault only reads the entry and throws until
 * initialize has run.
 */
public final class AppInstance {
    public static final Object LOCK = new Object();
    public static final Map<String, AppInstance> INSTANCES = new HashMap<>();
    public final Context context;
    public final AtomicBoolean backgroundListenersEnabled = new AtomicBoolean(true);
    public final CopyOnWriteArrayList<ListenerRegistration> backgroundStateListeners = new CopyOnWriteArrayList<>();
    public final AtomicReference<ReadyCallback> readyCallbackProvider = new AtomicReference<>();

    private AppInstance(Context context) {
        this.context = context;
    }

    public static AppInstance initialize(Context context) {
        synchronized (LOCK) {
            AppInstance app = INSTANCES.get("[DEFAULT]");
            if (app == null) {
                // The application context is stored instead of the passed one, so an activity
                // handed in is not held for the life of the process.
                app = new AppInstance(context.getApplicationContext());
                INSTANCES.put("[DEFAULT]", app);
            }
            return app;
        }
    }

    public static AppInstance getDefault() {
        synchronized (LOCK) {
            AppInstance app = INSTANCES.get("[DEFAULT]");
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized");
            }
            return app;
        }
    }
}
