/* The bridge's log, through android.util.Log with the tag "Capacitor". */
package unnamed;

import android.util.Log;

public final class Logger {
    public static void info(String message) {
        Log.i("Capacitor", message);
    }

    public static void warn(String message) {
        Log.w("Capacitor", message);
    }

    public static void error(String message, Throwable error) {
        Log.e("Capacitor", message, error);
    }
}
