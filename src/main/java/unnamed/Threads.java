/* Executors shared by the push code. */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class Threads {
    public static final Executor MAIN = new Handler(Looper.getMainLooper())::post;
}
