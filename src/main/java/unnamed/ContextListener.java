/* Takes the "androidx:appcompat" bundle back out of the restored state once the context is available. */
package unnamed;

import android.content.Context;

import com.solravio.merchant.MainActivity;

public final class ContextListener {
    public final MainActivity activity;

    public ContextListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onContextAvailable(Context context) {
        activity.savedStateController.registry.consumeRestoredState("androidx:appcompat");
    }
}
