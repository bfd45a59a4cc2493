/* API 30+: lays out through the window and its insets controller; cutouts always. */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/**
 * Replaces the view-flag layout with window calls: the window stops fitting system windows, the
 * insets controller sets the light-bar appearance bits, and content extends into cutouts on every
 * edge rather than short edges only.
 */
public class Api30 extends Api29 {
    @Override
    public void layout(Window window, View view, boolean statusDark, boolean navDark) {
        window.setDecorFitsSystemWindows(false);
        int status = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        int nav = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        // The mask covers both bits, so a dark bar clears its bit; for example, statusDark true
        // and navDark false sets only the light navigation bit.
        window.getInsetsController().setSystemBarsAppearance((statusDark ? 0 : status) | (navDark ? 0 : nav), status | nav);
    }

    @Override
    public void applyTo(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
