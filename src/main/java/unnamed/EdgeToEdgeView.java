/* Hidden marker view in the decor view: runs the bar set-up again on a configuration change. */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public final class EdgeToEdgeView extends View {
    public final Runnable runnable;

    public EdgeToEdgeView(Runnable runnable, Context context) {
        super(context);
        this.runnable = runnable;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        runnable.run();
    }
}
