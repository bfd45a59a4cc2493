/*
 * Relays a change in background state to every registered AppInstance. It works under
 * AppInstance.LOCK, so instances cannot be added or removed while it runs. Instances whose
 * backgroundListenersEnabled flag is off are skipped. On a move to the foreground, each listener
 * registration gets a ReadyCallback from its owner's provider and calls onReady. A move to the
 * background only logs.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundStateNotifier implements BackgroundStateListener {
    public static final AtomicReference sharedRef = new AtomicReference();
    
    @Override
    public final void notifyBackgroundState(boolean isInBackground) {
        synchronized (AppInstance.LOCK) {
            // Iterates over an ArrayList copy of the map's values, so the loop walks a fixed
            // snapshot rather than the live map.
            Iterator<AppInstance> appIter = new ArrayList<>(AppInstance.INSTANCES.values()).iterator();
            while (appIter.hasNext()) {
                AppInstance app = appIter.next();
                if (app.backgroundListenersEnabled.get()) {
                    Log.d("FirebaseApp", "Notifying background state change listeners.");
                    Iterator<ListenerRegistration> subIter = app.backgroundStateListeners.iterator();
                    while (subIter.hasNext()) {
                        ListenerRegistration reg = subIter.next();
                        // Only the foreground case (false) fires the callback, and it fires once
                        // per registration.
                        if (!isInBackground) {
                            reg.app.readyCallbackProvider.get().onReady();
                        }
                    }
                }
            }
        }
    }
}
