/* Works out both bars' dark flags from their styles and sets the activity's bars up. */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

/**
 * Captures the controller, both bar styles, the activity and a view. On each run it reads the
 * view's current Resources, so each style's mapper decides dark or light afresh before the
 * controller's setUp applies colours and layout. Running it again after a configuration change
 * therefore picks up a switch into or out of night mode.
 */
public final class EdgeToEdgeRunnable implements Runnable {
    public final BarController controller;
    public final SystemBarStyle statusStyle;
    public final SystemBarStyle navStyle;
    public final Activity activity;
    public final View view;

    public EdgeToEdgeRunnable(BarController controller, SystemBarStyle statusStyle, SystemBarStyle navStyle, Activity activity, View view) {
        this.controller = controller;
        this.statusStyle = statusStyle;
        this.navStyle = navStyle;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        Resources resources = view.getResources();
        controller.setUp(statusStyle, navStyle, activity.getWindow(), view,
                statusStyle.mapper.isDark(resources), navStyle.mapper.isDark(resources));
    }
}
