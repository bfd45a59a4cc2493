/* Posts notifications: a tagged one replaces the one with its tag, untagged ones each stand alone. */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationHelper {
    static final AtomicInteger NEXT_ID = new AtomicInteger((int) System.currentTimeMillis());
    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }

    public void notify(String tag, Notification notification) {
        manager.notify(tag, tag != null ? 0 : NEXT_ID.getAndIncrement(), notification);
    }
}
